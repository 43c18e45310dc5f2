package com.obroren;

import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.SimpleRegistryManager;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Rewrites FabricManager.Properties in the install dir: it applies OEM overrides, sets installdir,
 * browser.path and SystemRoot, then appends serialNo.
 */
public class FileAction extends com.zerog.ia.api.pub.CustomCodeAction
{
    private SimpleRegistryManager srm;

    /**
     * This method is invoked when an install is initiated.
     *
     * @param ip
     * @exception InstallException  thrown if an error occurs during installation.
     */
    public void install(InstallerProxy ip) throws InstallException
    {
        
        int indexA = 0, indexB = 0, indexC = 0;
        String line = "";
        String ms_installdir = "installdir=";
        String ms_browser = "BrowserPath=";
        String ms_systemRoot = "SystemRoot=";
        
        java.util.Vector inMemoryVect_1 = null;
        java.util.Vector inMemoryVect_2 = null;

        inMemoryVect_1 = new java.util.Vector();
        //for OEM properties
        inMemoryVect_2 = new java.util.Vector();        
       
        try{
            String platform = ip.substitute("$prop.os.name$");
            String home = "", str1 = "";

            String installdir = ip.substitute("$USER_INSTALL_DIR$");        
            // Nothing is done when no install directory was chosen.
            if (installdir.equals(ip.substitute("$EMPTY_STRING$"))){
                return;
            }
        
            if(platform.indexOf("Windows") > -1){
                int IndexPlus = -1;                         
                // Doubles every backslash so the value survives properties-file escaping. The
                // search resumes 2 past the last match to skip the inserted pair, so C:\FM becomes
                // C:\\FM.
                while((IndexPlus = installdir.indexOf("\\", IndexPlus + 2)) > -1){
                    str1 = installdir.substring(0,IndexPlus);
                    installdir = str1 + "\\\\"+installdir.substring(IndexPlus+1);                    
                }               
                
                ms_installdir += installdir;
                        
                /***
                * Get the browser path value from the registry.
                ***/
                srm = (SimpleRegistryManager)ip.getService(SimpleRegistryManager.class);
                // The default value of the .html key names the file-type class whose open command
                // gives the browser.
                Object Path_value = srm.getRegistryKeyValue("HKEY_CLASSES_ROOT\\.html\\","");
                ip.setVariable("Browser_Found","false");

                //Get the registry key of the default html browser
                if(Path_value != null){
                    ip.setVariable("HtmlKey",(String)Path_value);
                                    
                    //Get the path to the default browser exe
                    String command = "HKEY_CLASSES_ROOT\\" + Path_value + "\\shell\\open\\command";
                    Path_value = srm.getRegistryKeyValue(command,"");
                    if(Path_value != null){
                        ip.setVariable("browser_path",(String)Path_value);       
                        
                        /**
                        * Few users have browser key in the registry
                        * but have different command strings:
                        *  command.com /C start "%1" %*
                        *  "C:\Program Files\Internet Explorer\IEXPLORE.EXE" %1
                        *  "C:\Program Files\Netscape\Communicator\Program\netscape.exe" -h
                        *  C:\PROGRA~1\Mozilla\MOZILL~1.EXE -url "%1"
                        *  C:\PROGRA~1\NETSCA~2\NETSCA~1.EXE  -h
                        *  "C:\Program Files\Netscape\Netscape.exe"
                        *  "C:\Program Files\Internet Explorer\IEXPLORE.EXE" -nohome
                        *  C:\PROGRA~1\Netscape\Netscape7.02\NETSCA~1.EXE
                        ***/
                        ms_browser = "browser.path=" + Path_value;
                        
                        indexA = -1; indexB = -1;
                        // Cuts the command down to the executable. A quoted path keeps up to its
                        // closing quote, and an unquoted one keeps up to ".exe", whatever its
                        // case. A command with no ".exe" stays whole.
                        if((indexA = ms_browser.indexOf('\"')) > -1){
                            indexB = ms_browser.toLowerCase().indexOf(".exe");
                            indexC = ms_browser.indexOf('\"',indexB);          
                            
                            if(indexA < indexB && indexB < indexC)
                                ms_browser = ms_browser.substring(0,indexC+1);
                            else if(indexB > -1)
                                ms_browser = ms_browser.substring(0,indexB+4);
                        }else{
                            if((indexB = ms_browser.toLowerCase().indexOf(".exe")) > -1)
                                ms_browser = ms_browser.substring(0,indexB+4);
                        }
                        ip.setVariable("Browser_Found","true");
                    }
                }
                
                IndexPlus = -1;                         
                // Runs even when no browser was found, and then leaves the default "BrowserPath="
                // line untouched.
                while((IndexPlus = ms_browser.indexOf("\\", IndexPlus + 2)) > -1){
                    str1 =  ms_browser.substring(0,IndexPlus);
                    ms_browser = str1 + "\\\\"+ms_browser.substring(IndexPlus+1);                   
                }
                
                //Get system root path.
                home = ip.substitute("$WIN_WINDOWS$");
                if (!(home.equals(ip.substitute("$EMPTY_STRING$")))){                 
                    
                    IndexPlus = -1;
                    while((IndexPlus = home.indexOf("\\", IndexPlus + 2)) > -1){
                        str1 = home.substring(0,IndexPlus);
                        home = str1 + "\\\\"+home.substring(IndexPlus+1);                     
                    }                   
                    ms_systemRoot += home;
                }else{
                    // With no Windows directory, the SystemRoot line is replaced by an empty
                    // string.
                    ms_systemRoot = home;
                }
            
                home  = installdir + "\\FabricManager.Properties";                
                str1 = ip.substitute("$EXTRACTOR_DIR$")+"\\OEM.Properties";
                
            }else{
                
                if (!installdir.equals(ip.substitute("$EMPTY_STRING$"))){              

                    int Pindex = -1;                         
                    // This loop looks for "//", not "/". Plain single-slash Unix paths therefore
                    // pass through unchanged.
                    while((Pindex = installdir.indexOf("//", Pindex + 2)) > -1){
                        str1 = installdir.substring(0,Pindex);
                        installdir = str1 + "////"+installdir.substring(Pindex+1);
                    }
                    ms_installdir += installdir;
                }
            
                home  = installdir + "//FabricManager.Properties";
                str1 = ip.substitute("$EXTRACTOR_DIR$") + "//OEM.Properties";
            }
        
        /*
        ' Modify properties files. Add installdir, serialNo.
        */
        File f2 = new File(str1);
        if(f2.exists()){
            BufferedReader oriReader1 = new BufferedReader(new FileReader(f2));
            ip.setVariable("FileAction.propOEM",f2.getPath());
            
            while((line = oriReader1.readLine()) != null){
                inMemoryVect_2.addElement(line); 
            }
            oriReader1.close();                
        }
        // Throws when the properties file is missing; the catch below only prints the error, so
        // nothing is written.
        BufferedReader oriReader = new BufferedReader(new FileReader(home));
        ip.setVariable("FileAction.propFile",home);
        
        while((line = oriReader.readLine()) != null){
            // Only lines starting with # are treated as comments, and they are copied unchanged.
            if(line.indexOf("#") != 0){
                //Get oem lines to update the properties from the oem properties files.
                for(int i = 0; i < inMemoryVect_2.size(); i++){
                    String theOemLine = (String)inMemoryVect_2.elementAt(i);
                    
                    int index1 = theOemLine.indexOf("=");
                    // An OEM line replaces the first property line that starts with the same key.
                    // It is then removed so that it is used only once. The key is matched with its
                    // "=", so key "a" does not match "abc=...".
                    if((index1 > 0) && (line.startsWith(theOemLine.substring(0,index1+1)))){
                        line = theOemLine;
                        inMemoryVect_2.remove(i);
                        break;
                    }
                }
                
                // Any line containing "installdir=" anywhere is replaced, and this replacement
                // overrides an OEM value for the same line.
                if(line.indexOf("installdir=") > -1)
                    line = ms_installdir;
                
                if(platform.indexOf("Windows") > -1){
                    if(line.indexOf("browser.path=") > -1 && "true".equals(ip.getVariable("Browser_Found")))
                        line = ms_browser;
                    if(line.indexOf("SystemRoot=") > -1)
                        line = ms_systemRoot;
                }
                
                //Add the parsed line to the memory vector.
                inMemoryVect_1.addElement(line);
            }else{
                inMemoryVect_1.addElement(line);
            }
        }
        
        //Add any oem values not incl. in the original properties to the Memory vector.
        if(inMemoryVect_2 != null && !inMemoryVect_2.isEmpty())
            for(int j = 0; j < inMemoryVect_2.size(); j++)
                if(((String)inMemoryVect_2.elementAt(j)).indexOf("#") != 0)
                    inMemoryVect_1.addElement(inMemoryVect_2.elementAt(j));
            
        oriReader.close();
        
        /*
        ' Write out properties file
        */
        String theSerialNo = ip.substitute("$USER_SUPPLIED_SERIAL_NUMBER$");        
        // The same file is overwritten with the merged lines; the serialNo line is always last and
        // may have an empty value.
        BufferedWriter oriWriter=new BufferedWriter(new FileWriter(home));                        
        for(int i = 0; i < inMemoryVect_1.size(); i++){
            oriWriter.write((String)inMemoryVect_1.elementAt(i));
            
            //write line-feed to String
            oriWriter.newLine();                            
        }
                                   
        //write serial number out to properties file
        if(theSerialNo != null)
            oriWriter.write("serialNo=" + theSerialNo);
        else
            oriWriter.write("serialNo="); 
           
        oriWriter.newLine();
        oriWriter.flush();                  
        oriWriter.close();            
        }
        catch(Exception e){
            System.err.println(e);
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
        return "Properties";
    }

    public String getUninstallStatusMessage()
    {
        return "Properties";
    }
}
