package com.obroren;

import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.StringTokenizer;

/**
 * Sets JAVA_UNIX_EXISTS to true only when "java -version" reports a quoted version starting with
 * 1.2.2 or 1.3.
 */
public class JavaAction extends com.zerog.ia.api.pub.CustomCodeAction
{
    /**
     * This method is invoked when an install is initiated.
     *
     * @param ip
     * @exception InstallException  thrown if an error occurs during installation.
     */
    public void install(InstallerProxy ip) throws InstallException
    {
      StringTokenizer st;
      String version="";
      byte b[ ];
      Process pr=null;
      InputStream is=null;

      ip.setVariable("JAVA_UNIX_EXISTS","false");
      try{
        pr = Runtime.getRuntime().exec("java -version");          
        // The version text goes to stderr; waiting for the process to end first lets available()
        // count all of it.
        pr.waitFor();
        is = pr.getErrorStream();
        BufferedInputStream input = new BufferedInputStream(is);         
          
        b = new byte[input.available()];
        if(input.read(b)!=-1){
          st = new StringTokenizer(new String(b));          
          while(st.hasMoreTokens()){
            version = st.nextToken();
            // Matches the quoted token, for example "1.3.1_02"; the substring drops the leading
            // quote before the prefix test.
            if(version.indexOf('"') == 0  && (version.substring(1).startsWith("1.2.2") || version.substring(1).startsWith("1.3"))){
              ip.setVariable("JAVA_UNIX_EXISTS","true"); 
              break;
            }
          }          
        }
        input.close();
        is.close();
      }catch (Exception se){
        return;
      }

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
