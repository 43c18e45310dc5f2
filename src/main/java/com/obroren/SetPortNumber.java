package com.obroren;

import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * On Windows only, checks the port range against netstat output and either reports the ports in
 * use or assigns PORT_n_NUMBER variables.
 */
public class SetPortNumber extends com.zerog.ia.api.pub.CustomCodeAction 
{
	private String usedPorts;
	private ArrayList usedPortsList;
    public SetPortNumber(){
    }

    /**
     * This method is invoked when an install is initiated.
     *
     * @param ip
     * @exception InstallException  thrown if an error occurs during installation.
     */
    public void install(InstallerProxy ip) throws InstallException 
    {
		try {
			usedPorts= "";
			usedPortsList = new ArrayList();
			
			int startport;
			int noOfPorts;
			
			String platform 		= System.getProperty ("os.name");
			System.out.println("platform is : "+platform);
			if (platform.indexOf("Windows") > -1)
			{			
				String startPort 		= (String) ip.getVariable("START_PORT_NUMBER_1");
				startport 				= Integer.parseInt(startPort);
				
				String noPorts			= (String) ip.getVariable("NO_OF_PORTS");
				noOfPorts				= Integer.parseInt(noPorts);
				
				String command			= "";
				// Windows 95 and 98 select command.com; everything else uses cmd.exe.
				if (platform.indexOf("Windows 9") >= 0)
				{		
					command += "command.com /c ";
				}
				else
				{
					command += "cmd.exe /c ";
				}
				
				command += "netstat -a ";
			
				final Process process = Runtime.getRuntime().exec(command);
				final int startport1 = startport;
				final int noOfPorts1 = noOfPorts;
				Thread thread = new Thread() 
				{
					public void run() 
					{
						try 
						{
							BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
							String str = "";
							while ((str = br.readLine()) != null) 
							{
								isUsed(str,startport1,noOfPorts1);
							}
							br.close();
						} 
						catch (IOException e) 
						{
							System.out.println("Exception caught printing javac result");
							e.printStackTrace();
						}
					}
				};
				thread.start();
				// Waiting here ensures usedPortsList is complete before it is read.
				thread.join();
				
				if(usedPortsList.size() > 0)
				{
					for (int i=0;i< usedPortsList.size();i++)
					{
						usedPorts += " "+usedPortsList.get(i);
					}
					ip.setVariable("USED_PORTS","true");
					ip.setVariable("PORTS_IN_USE",usedPorts);
					System.out.println("\n\nFollowing ports are already in use: "+usedPorts);
					
					return;
				}
				else
				{
					System.out.println("\n\nNO  ports are already in use: ");
					ip.setVariable("USED_PORTS","false");
					// Starts at 1, so START_PORT_NUMBER_1 keeps the first port, and PORT_1.. get
					// the following ones. For start 8080 and 3 ports this gives PORT_1=8081 and
					// PORT_2=8082.
					for (int i=1;i< noOfPorts;i++)
					{
						String  portno = "PORT_"+i+"_NUMBER";
						String    ports1 = Integer.toString(++startport);
						ip.setVariable(portno,ports1);
						System.out.println("set "+portno+" ---->  "+ports1);
					}
					return;
				}
			}
		} catch (Exception e) {
			// Any failure is reported as ports in use, with the exception message stored in
			// PORTS_IN_USE.
			ip.setVariable("USED_PORTS","true"); // catch if netstat didn't work
			ip.setVariable("PORTS_IN_USE",e.getMessage());
			e.printStackTrace();
		}
    }

	/**
	 * isUsed method to compare the running ports against stated desired port usage.
	 */
	public void isUsed(String input1, int startport1, int noOfPorts1)
	{
		int i = 0;
		String name = "";
		while (i < noOfPorts1)
		{
			name = Integer.toString(startport1);
			// The port must follow a colon and end the number, so port 80 does not match "8080"
			// or an address containing it. Only the first port found in each line is recorded.
			if (input1.matches(".*:" + name + "(?!\\d).*"))
			{
				if (!usedPortsList.contains(name))
				{
					System.out.println("----- port "+startport1+" is already in use");
					usedPortsList.add(name);	
				}
				break;
			}
			++startport1;
			++i;
		}
	}

    /**
     * This method is invoked when an install is uninstalled.
     *
     * @param up
     * @exception InstallException  thrown if an error occurs during uninstallation.
     */
    public void uninstall(UninstallerProxy up) throws InstallException {
    }

    public String getInstallStatusMessage(){
        return "FM Port Numbers";
    }

    public String getUninstallStatusMessage(){
        return "FM Port Numbers";
    }
}
