// Stand-in for the installer framework's API: the base class of a custom action, with only the
// members that the actions in com.obroren use.
package com.zerog.ia.api.pub;

/**
 * A custom action that the installer loads by class name and calls while installing and while
 * uninstalling.
 */
public abstract class CustomCodeAction
{
    public abstract void install(InstallerProxy ip) throws InstallException;

    public abstract void uninstall(UninstallerProxy up) throws InstallException;

    public abstract String getInstallStatusMessage();

    public abstract String getUninstallStatusMessage();
}
