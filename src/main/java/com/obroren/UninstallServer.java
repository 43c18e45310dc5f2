/*
 * During install, records the resolved USER_MAGIC_FOLDER_1 path in the installer's log stream.
 * During uninstall, reads that path back so it can stop the server and remove its files. The
 * install and uninstall steps must write and read exactly one UTF string, in that order. On
 * Windows, uninstall runs "net stop FabricManagerServer" and the uninstallServer.bat script. On
 * other systems it runs the stop script under bin. Either way it then deletes the "server" folder
 * under the recorded path. Any exception is printed and ends the uninstall step without being
 * rethrown.
 */
package com.obroren;

import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;

public class UninstallServer extends com.zerog.ia.api.pub.CustomCodeAction
{
    /**
     * This method is invoked when an install is initiated.
     *
     * @param ip
     * @exception InstallException  thrown if an error occurs during installation.
     */
    public void install(InstallerProxy ip) throws InstallException
    {
        String user_path = ip.substitute("$USER_MAGIC_FOLDER_1$");
        DataOutput op = ip.getLogOutput();
        try{
         // writeUTF prefixes the string with its two-byte length, which readUTF in uninstall
         // depends on to read it back.
         op.writeUTF(user_path);
        }catch(IOException ex){
         System.out.println("\n\n!!!!!!!!\ngot exception in install : " +ex);
        }
    }

    /**
     * This method is invoked when an install is uninstalled.
     *
     * @param up
     * @exception InstallException  thrown if an error occurs during uninstallation.
     */
    public void uninstall(UninstallerProxy up) throws InstallException{
        String user_path = "";
        String script_path = "";
        String server_path = "";
        
        try{
            String platform = System.getProperty ("os.name");
            System.out.println("platform is : "+platform);
            DataInput in = up.getLogInput();
            user_path = in.readUTF();

            // When the recorded path is empty, nothing is stopped or deleted.
            if(user_path==null || user_path.length()<=0)
                return;
            System.out.println("user_path is : "+user_path);
            
            if(platform.indexOf("Windows") > -1){                 
                String command = "";               
                // Names containing "Windows 9", such as Windows 95 and 98, use command.com, and
                // all others use cmd.exe.
                if(platform.indexOf("Windows 9") >= 0)    
                    command += "command.com /c start ";
                else
                    command += "cmd.exe /c start ";
                
                // With "start", the shell launches net stop and returns without waiting, so
                // waitFor covers only the shell. The 10-second sleep gives the service time to
                // stop.
                command += "net stop FabricManagerServer";                 
                 System.out.println("exce command : "+command);
                 Process process = Runtime.getRuntime().exec(command);

                 process.waitFor();
                 //give the server time to stop.
                 Thread.sleep(10000);
                 
                server_path = user_path+"\\server";
                
                script_path = user_path+"\\bin\\uninstallServer.bat";
                System.out.println("exce command : "+script_path);
                // Unlike the Unix stop script, this batch file is not waited for before the server
                // folder is deleted.
                Runtime.getRuntime().exec(new String[] { script_path });
                 
            }
            else{
            
                // Paths are joined with "//", which POSIX file systems treat the same as a single
                // separator.
                server_path = user_path+"//server";
                script_path = user_path+"//bin//stopFabricManagerServer.sh";
            
                System.out.println("exce command : "+script_path);
                // The stop script is waited for, so deletion begins once the server has stopped.
                Process process = Runtime.getRuntime().exec(new String[] { script_path });
                process.waitFor();
            }
            
            System.out.println("server path is: "+server_path);

            deleteFolder(server_path);
        }catch(Exception e){
            System.out.println("\n\n!!!!!!!!\ngot exception in uninstall : " +e);
        }

    }

    /**
     * Deletes depth-first: files are removed, subdirectories are handled recursively, and then the
     * folder itself is removed, because a directory can only be deleted once it is empty. A
     * missing path does nothing, and delete results are ignored.
     */
    public void deleteFolder(String filepath){
        File folder = new File(filepath);
        System.out.println("deleting contents in : "+filepath);
        if(! folder.exists())
            return;
        else {
            // listFiles returns null when the path is not a directory or cannot be read, and
            // delete is then tried on the path directly.
            File[] children = folder.listFiles();
            if(children == null || children.length == 0)
                folder.delete();
            else {
                for (int i = 0 ; i < children.length ; i++) {
                    if(children[i].isFile()){
                        System.out.println("deleting file : "+children[i].getAbsolutePath());
                        children[i].delete();
                    }
                    else if(children[i].isDirectory()){
                        System.out.println("deleting folder : "+children[i].getAbsolutePath());
                        deleteFolder(children[i].getAbsolutePath());
                    }
                }
                // Runs after the loop has tried to empty the folder, so it succeeds only if every
                // child was removed.
                folder.delete();
            }
        }
    }

    public String getInstallStatusMessage(){
        return "Properties";
    }

    public String getUninstallStatusMessage(){
        return "Properties";
    }
}
