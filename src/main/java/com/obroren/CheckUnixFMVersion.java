/*
 * Finds the highest numeric version recorded in the user's home directory and publishes it as the
 * installer variable FM_VERSION. It scans "Version=" lines in .newSystemInfo first, and reads
 * .systemInfo as well only when the best value found so far is below 3.01. The running maximum
 * old_ver is shared by both scans, so a lower value in the second file never lowers it. Values
 * containing "demo", empty values, and values that do not parse as a float are skipped. Read
 * errors are swallowed, keeping whatever maximum was reached before them.
 */
package com.obroren;

import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class CheckUnixFMVersion extends com.zerog.ia.api.pub.CustomCodeAction {

    /**
     * This method is invoked when an install is initiated.
     *
     * @param ip
     * @exception InstallException  thrown if an error occurs during installation.
     */
    public void install(InstallerProxy ip) throws InstallException {
       File feedback;
       BufferedReader reader;
       String line;
       int lineIndex;
       String user_home="";
       float ver, old_ver=0;
       String string_ver;
       
       // The home path comes from installer substitution and is trimmed so that stray whitespace
       // does not end up inside the file paths built from it.
       user_home = ip.substitute("$UNIX_USER_HOME$").trim();
       //check in .newSystemInfo file first, to see if the version is there.      
       String tempPath	= user_home + "/.newSystemInfo";
       feedback = new File(tempPath);       
       if(feedback.exists()){
            try {
               reader = new BufferedReader(new FileReader(feedback));
               string_ver ="";
               while((line=reader.readLine())!=null){
                          lineIndex = -1;
                          if((lineIndex=line.indexOf("Version="))>-1){
                            // The offset 8 is the length of "Version=". The match may fall
                            // anywhere in the line, and "Version= 3.5 " yields "3.5".
                            string_ver = line.substring(lineIndex + 8).trim();
                            // Lowercasing first makes "Demo" and "DEMO" values skip as well.
                            if(string_ver.length()>0 && string_ver.toLowerCase().indexOf("demo")==-1){
                            float fVersionFound = 0f;
                            try
                            {
                                fVersionFound = Float.parseFloat(string_ver);                            
                            }catch(NumberFormatException ne)
                            {
                                // Unable to parse the string to float as 
                                //it contains other character
                                continue;
                            }
                               ver = fVersionFound;
                            
                              // Keeps the largest version seen across every matching line of both
                              // files.
                              if(ver>old_ver)
                                 old_ver = ver;
                            }
                          }
               }
               reader.close();
                                        
            }catch(Exception e2) {
            }
       }
              
       // A version of 3.01 or above from the newer file settles the result. For example, 2.5 found
       // there still triggers this scan, and 4.0 found here would replace it.
       if(old_ver < 3.01){      
         tempPath	= user_home + "/.systemInfo";
         feedback = new File(tempPath);
         if(feedback.exists()){
           try { 
              reader = new BufferedReader(new FileReader(feedback));
              string_ver ="";
              while((line=reader.readLine())!=null){
                  lineIndex = -1;
                  if((lineIndex = line.indexOf("Version="))>-1){
                        string_ver = line.substring(lineIndex+ 8).trim();
                        if(string_ver.length()>0 && string_ver.toLowerCase().indexOf("demo")==-1){
                           float fVersionFound = 0f;
                          try
                          {
                              fVersionFound = Float.parseFloat(string_ver);                            
                          }catch(NumberFormatException ne)
                          {
                              // Unable to parse the string to float as 
                              //it contains other character
                              continue;
                          }
                         ver = fVersionFound;
                            
                            if(ver>old_ver)
                              old_ver = ver;                
                        }
                  }
                          
              }
              reader.close();            
           }catch(Exception e1) {
           }
         }
      }

       // A maximum of 3.5 becomes "3.5". When no usable version is found in either file, the
       // result is "0.0".
       ip.setVariable("FM_VERSION", String.valueOf(old_ver));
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
        return "FM System Info";
    }

    public String getUninstallStatusMessage()
    {
        return "FM Version";
    }

}
