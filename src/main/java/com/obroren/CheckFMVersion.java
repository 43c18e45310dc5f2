package com.obroren;

import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.SimpleRegistryManager;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Sets installer variables describing any existing Fabric Manager install found under the Windows
 * Uninstall registry key.
 */
public class CheckFMVersion extends com.zerog.ia.api.pub.CustomCodeAction 
{
    private SimpleRegistryManager srm;
    private Object version_key;
    private Object uninstall_key;

    /**
     * This method is invoked when an install is initiated.
     *
     * @param ip
     * @exception InstallException  thrown if an error occurs during installation.
     */
    public void install(InstallerProxy ip) throws InstallException{
      int index = -1;
      String uninstall_string = "", path = ""; 
      
      srm = (SimpleRegistryManager) ip.getService(SimpleRegistryManager.class);
      
      /*
       * Read the version of an existing installation
      */
      version_key = srm.getRegistryKeyValue("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Fabric Manager", "Version");
      ip.setVariable("VERSION_EXISTS","false");

      /*
       * Read the uninstall string of an existing installation
      */
      uninstall_key = srm.getRegistryKeyValue("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Fabric Manager", "UninstallString");
      if(uninstall_key != null) {
        uninstall_string = (String) uninstall_key;
        // If the uninstall string lacks "\UninstallerData", index stays -1 and the substring calls
        // below throw StringIndexOutOfBoundsException.
        index = uninstall_string.indexOf("\\UninstallerData");    
    
        /*
        * Also check to make sure the existing installation is not a server installation.
        */
        Object install_type = srm.getRegistryKeyValue("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\Fabric Manager", "InstallType");
        if(install_type != null && ((String)install_type).equals("server")) {
            ip.setVariable("$INSTALL_LOCATION_EXISTS$","false");
        }else {
            // Starts at 1 to skip the opening quote of the uninstall string; for
            // "\"C:\FM\UninstallerData\x.exe\"" this gives C:\FM.
            ip.setVariable("$FM_INSTALL_DIR$",uninstall_string.substring(1,index));
            ip.setVariable("$INSTALL_LOCATION_EXISTS$","true");
        }
           
      }
      else {
            ip.setVariable("$INSTALL_LOCATION_EXISTS$","false");
      }

      // A version value found in the registry takes precedence over guessing from files on disk.
      if(version_key != null)
      {         
          ip.setVariable("FM_VERSION",(String)version_key);
          ip.setVariable("VERSION_EXISTS","true");
      }
      else if(uninstall_key != null)
      {
          // Keeps the trailing backslash so "base.jar" can be appended straight onto the path.
          path = uninstall_string.substring(1,index+1);
          File f = new File(path+"base.jar");
          
          // Without a Version value, base.jar being present marks a 3.0 install and its absence a
          // 1.0 install; either way VERSION_EXISTS becomes true.
          if(f.exists())
          {
            ip.setVariable("VERSION_EXISTS","true");
            ip.setVariable("FM_VERSION","3.0");
          }
          else
          {
            ip.setVariable("VERSION_EXISTS","true");
            ip.setVariable("FM_VERSION","1.0");
          }
      }
    }

    /**
     * This method is invoked when an install is uninstalled.
     *
     * @param up
     * @exception InstallException  thrown if an error occurs during uninstallation.
     */
    public void uninstall(UninstallerProxy up) throws InstallException{
    }

    public String getInstallStatusMessage(){
        return "FM Version";
    }

    public String getUninstallStatusMessage(){
        return "FM Version";
    }
}
