package com.obroren;

import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Custom installer action whose install step stops the installation outright; it does nothing at
 * uninstall and reports empty status messages.
 */
public class AbortInstallAction extends com.zerog.ia.api.pub.CustomCodeAction
{

    public AbortInstallAction(){
    }

    /**
     * This method is invoked when an install is initiated.
     *
     * @param ip
     * @exception InstallException  thrown if an error occurs during installation.
     */
    public void install(InstallerProxy ip) throws InstallException
    {
        // Aborts with exit code 0xffffffff, which is -1 as a Java int; nothing after this call
        // runs.
        ip.abortInstallation(0xffffffff);
    }

    /**
     * This method is invoked when an install is uninstalled.
     *
     * @param up
     * @exception InstallException  thrown if an error occurs during uninstallation.
     */
    public void uninstall(UninstallerProxy up) throws InstallException
    {
    }

    public String getInstallStatusMessage()
    {
        return "";
    }

    public String getUninstallStatusMessage()
    {
        return "";
    }
}
