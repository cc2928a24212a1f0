// Stand-in for the IDE that hosts the plug-in: makes the Application and a Project, and calls the plug-in's entry points.
package example;

import com.intellij.openapi.project.Project;
import com.intellij.remote.RemoteConnector;
import com.intellij.remote.RemoteCredentials;
import com.jetbrains.plugins.vagrant.VagrantService;
import com.jetbrains.plugins.vagrant.VagrantSettings;
import com.jetbrains.plugins.vagrant.VagrantUtil;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class Main {
  public static void main(String[] args) throws Exception {
    VagrantSettings.State state = new VagrantSettings.State();
    state.vagrantExecutable = System.getProperty("vagrant.executable", state.vagrantExecutable);
    VagrantSettings.getInstance().loadState(state);
    String dir = args.length > 1 ? args[1] : null;
    String machine = args.length > 2 && !args[2].startsWith("--") ? args[2] : null;
    Project project = new Project(dir);
    try {
      switch (args[0]) {
        case "machines" -> System.out.println(VagrantService.getInstance().getVagrantInstance(dir).getVagrantMachines());
        case "vagrantfile-machines" -> System.out.println(VagrantUtil.getVagrantMachines(dir));
        case "ssh-config" -> print(VagrantService.getInstance().getVagrantInstance(dir).getSshConfig(machine).toRemoteCredentials());
        case "credentials" -> print(VagrantUtil.getVagrantCredentials(dir, machine));
        case "mappings" -> VagrantService.getInstance().getVagrantInstance(dir).getPathMapping(machine).getPathMappings()
          .forEach(mapping -> System.out.println(mapping.getFirst() + " -> " + mapping.getSecond()));
        case "connect" -> {
          RemoteConnector connector = VagrantService.getInstance().getVagrantInstance(dir).toRemoteConnector(project);
          System.out.println(connector.getName());
          CompletableFuture<RemoteCredentials> produced = new CompletableFuture<>();
          connector.produceRemoteCredentials(produced::complete);
          print(produced.get(2, TimeUnit.MINUTES));
        }
        case "running" -> System.out.println(VagrantUtil.checkVagrantRunning(dir, machine, args[args.length - 1].equals("--ask")));
        case "up" -> {
          VagrantUtil.runVagrant(dir, machine);
          System.out.println("up");
        }
        case "instance" -> System.out.println(VagrantUtil.getInstanceParameters(project));
        case "executable" -> System.out.println(VagrantUtil.getVagrantExecutable(project, args[args.length - 1].equals("--ask")));
        case "choose-executable" -> System.out.println(VagrantUtil.askVagrantExecutablePath(project));
        default -> throw new IllegalArgumentException("Unknown command: " + args[0]);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      System.exit(1);
    }
    System.exit(0);
  }

  private static void print(RemoteCredentials credentials) {
    System.out.println(credentials.getUserName() + "@" + credentials.getHost() + ":" + credentials.getPort() + " key " +
                       credentials.getPrivateKeyFile());
  }
}
