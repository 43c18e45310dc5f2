// Stand-in for the installer that loads the custom actions: it does the installer's part for one
// action and no more.
package installer;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.SimpleRegistryManager;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * java installer.RunAction install|uninstall &lt;action class&gt; [NAME=VALUE]...
 * <p>
 * Each NAME=VALUE sets a variable, or, for a NAME that starts with HKEY_, a registry value named
 * by the text after the last backslash of NAME. The action's log is a file named after the action
 * class in the working directory. Prints the status message, runs the action, then prints every
 * variable as NAME=VALUE, sorted by name.
 */
public class RunAction
{
    public static void main(String[] args) throws Exception
    {
        if (args.length < 2 || !(args[0].equals("install") || args[0].equals("uninstall"))) {
            System.err.println("usage: installer.RunAction install|uninstall <action class> [NAME=VALUE]...");
            System.exit(2);
        }
        Map variables = run(args, new File(args[1])).getVariables();
        for (Iterator i = variables.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry e = (Map.Entry) i.next();
            System.out.println(e.getKey() + "=" + e.getValue());
        }
    }

    /**
     * Runs the action as main does, with its log in the given file, and returns the proxy that
     * holds the variables.
     */
    public static InstallerProxy run(String[] args, File log) throws Exception
    {
        CustomCodeAction action = (CustomCodeAction) Class.forName(args[1]).getDeclaredConstructor().newInstance();
        InstallerProxy ip = new InstallerProxy(log);
        SimpleRegistryManager registry = (SimpleRegistryManager) ip.getService(SimpleRegistryManager.class);
        for (int i = 2; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            String name = args[i].substring(0, eq);
            String value = args[i].substring(eq + 1);
            if (name.startsWith("HKEY_")) {
                int slash = name.lastIndexOf('\\');
                registry.setRegistryKeyValue(name.substring(0, slash), name.substring(slash + 1), value);
            } else {
                ip.setVariable(name, value);
            }
        }
        if (args[0].equals("install")) {
            System.out.println(action.getInstallStatusMessage());
            action.install(ip);
        } else {
            System.out.println(action.getUninstallStatusMessage());
            action.uninstall(new UninstallerProxy(log));
        }
        return ip;
    }
}
