// Stand-in for the installer framework's API: the checked exception an action may throw.
package com.zerog.ia.api.pub;

public class InstallException extends Exception
{
}
