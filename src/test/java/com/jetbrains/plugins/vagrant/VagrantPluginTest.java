/*
 * Drives the plugin against the vagrant executable named in the settings, each test in fresh
 * temporary folders whose Vagrantfile always begins with a synced folder from src to /app. Helpers
 * set the executable through VagrantSettings.loadState and feed prompt answers through System.in.
 * @After resets the executable because VagrantService and VagrantSettings are application services
 * shared by every test in the JVM. Several tests point the executable at a missing file to check
 * which results are kept rather than recomputed.
 */
package com.jetbrains.plugins.vagrant;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteCredentialsHolder;
import com.intellij.remote.VagrantSupport.MultipleMachinesException;
import com.jetbrains.plugins.vagrant.cli.VagrantCli;
import com.jetbrains.plugins.vagrant.state.FileCache;
import com.jetbrains.plugins.vagrant.state.FileCacheWithValidityPeriodFallback;
import com.jetbrains.plugins.vagrant.state.Resolver;

import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class VagrantPluginTest {
  @Rule public TemporaryFolder myTemp = new TemporaryFolder();

  @After
  public void restoreExecutable() {
    setExecutable("vagrant");
  }

  private String folder(String vagrantfile) throws IOException {
    Path dir = myTemp.newFolder().toPath();
    // Every folder starts with the same synced_folder line, so mappings built from the Vagrantfile
    // always include src -> /app.
    Files.writeString(dir.resolve("Vagrantfile"), "config.vm.synced_folder \"src\", \"/app\"\n" + vagrantfile);
    return dir.toString();
  }

  private static VagrantInstance instance(String dir) {
    // This goes through the shared service, so repeated calls for one folder reach the same
    // VagrantInstance and any state it keeps.
    return VagrantService.getInstance().getVagrantInstance(dir);
  }

  private static void setExecutable(String path) {
    VagrantSettings.State state = new VagrantSettings.State();
    state.vagrantExecutable = path;
    VagrantSettings.getInstance().loadState(state);
  }

  private static void answer(String input) {
    // Replaces System.in so that a prompt reads this text as the user's answer; it must be set
    // before the call that prompts.
    System.setIn(new ByteArrayInputStream(input.getBytes()));
  }

  /**
   * Two machines, one quoted and one written as a Ruby symbol, which VagrantFileConfig reads as
   * web and then db.
   */
  private static final String TWO = "config.vm.define \"web\"\nconfig.vm.define :db\n";

  @Test
  public void sshConfigAndCredentialsOfDefaultNamedAndSeveralMachines() throws Exception {
    String none = folder(""), one = folder("config.vm.define \"web\""), two = folder(TWO);
    for (String dir : List.of(none, one, two)) {
      // Every machine in each folder is brought up first, because ssh-config fails for a machine
      // that is not running.
      VagrantUtil.runVagrant(dir, null);
    }
    // With no define, the machine is named default, so its key path ends in
    // default/virtualbox/private_key.
    assertTrue(instance(none).getSshConfig(null).toRemoteCredentials().getPrivateKeyFile().endsWith("/default/virtualbox/private_key"));
    assertEquals(new RemoteCredentialsHolder("127.0.0.1", 2222, "vagrant", one + "/.vagrant/machines/web/virtualbox/private_key"),
                 instance(one).getSshConfig(null).toRemoteCredentials());
    // With two machines and no name, the CLI's multi-VM error must surface as
    // MultipleMachinesException.
    assertThrows(MultipleMachinesException.class, () -> instance(two).getSshConfig(null));
    // Expects port 2223 for db, the second machine of TWO, while each single-machine folder
    // expects 2222.
    assertEquals(2223, VagrantUtil.getVagrantCredentials(two, "db").getPort());
    assertThrows(IllegalStateException.class, () -> VagrantUtil.getVagrantCredentials(two, null));
    // kept against the machine index: within the period no Vagrant command runs
    setExecutable("/nonexistent");
    assertEquals(2222, instance(one).getSshConfig("web").toRemoteCredentials().getPort());
  }

  @Test
  public void pathMappingsFromSyncedFoldersElseFromVagrantfile() throws Exception {
    String dir = folder("config.vm.define \"web\"");
    List<Pair<String, String>> fromVagrantfile = List.of(Pair.create(dir + "/src", "/app"));
    // Before any machine runs, mappings come only from the Vagrantfile, with src resolved against
    // the folder.
    assertEquals(fromVagrantfile, instance(dir).getPathMapping("web").getPathMappings());
    VagrantUtil.runVagrant(dir, "web");
    // Once web is up, the synced_folders file is used instead. It gives the default /vagrant share
    // first and then src, and the call with a null name gets these mappings too.
    assertEquals(List.of(Pair.create(dir, "/vagrant"), Pair.create(dir + "/src", "/app")), instance(dir).getPathMapping(null).getPathMappings());
    // An unterminated JSON object must make the lookup fall back to the Vagrantfile rather than
    // fail.
    Files.writeString(Path.of(dir, ".vagrant/machines/web/virtualbox/synced_folders"), "{");
    assertEquals(fromVagrantfile, instance(dir).getPathMapping("web").getPathMappings());
  }

  @Test
  public void machinesFromCliKeptUntilVagrantfileChangesElseFromVagrantfile() throws Exception {
    String dir = folder("# config.vm.define \"old\"\n");
    // The only define is commented out, so the expected list is [default].
    assertEquals(List.of("default"), instance(dir).getVagrantMachines());
    setExecutable("/nonexistent");
    // The executable is broken but the Vagrantfile is unchanged, so the same list must come back
    // from what was kept.
    assertEquals(List.of("default"), instance(dir).getVagrantMachines());
    Files.writeString(Path.of(dir, "Vagrantfile"), "config.vm.define :db\n");
    // Rewriting the Vagrantfile changes its stamp, so the list is computed again, here from the
    // file text because the CLI now fails.
    assertEquals(List.of("db"), instance(dir).getVagrantMachines());
    assertEquals(List.of("web", "db"), VagrantUtil.getVagrantMachines(folder(TWO)));
    // A folder without a Vagrantfile gives an empty list.
    assertEquals(List.of(), VagrantUtil.getVagrantMachines(myTemp.newFolder().getPath()));
  }

  @Test
  public void connectorPopupChoosesSecondMachine() throws Exception {
    String dir = folder(TWO);
    VagrantUtil.runVagrant(dir, null);
    // Answers the popup by choosing the second entry, db.
    answer("2\n");
    CompletableFuture<RemoteCredentials> produced = new CompletableFuture<>();
    // The callback completes with null when it runs on the event dispatch thread, so the assertion
    // also checks that credentials are delivered off that thread.
    instance(dir).toRemoteConnector(new Project(dir)).produceRemoteCredentials(c -> produced.complete(EventQueue.isDispatchThread() ? null : c));
    // The 20-second limit makes the test fail instead of hang if the callback never runs.
    assertEquals(2223, produced.get(20, TimeUnit.SECONDS).getPort());
  }

  @Test
  public void instanceParametersAndExecutable() throws Exception {
    String dir = folder("");
    // A project folder with a Vagrantfile yields (executable, folder); a folder without one yields
    // null.
    assertEquals(Pair.create("vagrant", dir), VagrantUtil.getInstanceParameters(new Project(dir)));
    assertNull(VagrantUtil.getInstanceParameters(new Project(myTemp.newFolder().getPath())));
    setExecutable("");
    PrintStream err = System.err;
    ByteArrayOutputStream dialog = new ByteArrayOutputStream();
    // stderr is captured because, with an empty executable and asking turned off, the notice that
    // it is not specified is expected there.
    System.setErr(new PrintStream(dialog));
    assertEquals("", VagrantUtil.getVagrantExecutable(null, false));
    System.setErr(err);
    assertTrue(dialog.toString().contains("Vagrant executable is not specified"));
    answer("/opt/vagrant\n");
    // With askIfEmpty set, the answer read from System.in is returned.
    assertEquals("/opt/vagrant", VagrantUtil.getVagrantExecutable(null, true));
  }

  @Test
  public void runningAskedAndLaunched() throws Exception {
    String dir = folder(TWO);
    // web is stopped and asking is off, so the call returns false without starting it.
    assertFalse(VagrantUtil.checkVagrantRunning(dir, "web", false));
    answer("n\n");
    // Declining leaves web stopped; accepting on the next call starts it, and after that no prompt
    // is needed.
    assertFalse(VagrantUtil.checkVagrantRunning(dir, "web", true));
    answer("y\n");
    assertTrue(VagrantUtil.checkVagrantRunning(dir, "web", true));
    assertTrue(VagrantUtil.checkVagrantRunning(dir, "web", false));
    // An empty machine name is expected to report not running.
    assertFalse(VagrantUtil.checkVagrantRunning(dir, "", false));
    // For an unknown machine, vagrant's error text must reach the ExecutionException message.
    ExecutionException e = assertThrows(ExecutionException.class, () -> VagrantUtil.runVagrant(dir, "nope"));
    assertTrue(e.getMessage().contains("The machine with the name 'nope' was not found"));
  }

  @Test
  public void cliParsesStatusAndSshConfigAndReportsFailures() throws Exception {
    String dir = folder(TWO);
    VagrantUtil.runVagrant(dir, "db");
    // Only db was brought up. Statuses come in Vagrantfile order, with web still not_created.
    assertEquals(List.of("web not_created virtualbox", "db running virtualbox"), VagrantCli.execVagrantStatusCommand("vagrant", dir)
      .stream().map(status -> status.getMachineName() + " " + status.getStatus() + " " + status.getProvider()).toList());
    IOException e = assertThrows(IOException.class, () -> VagrantCli.execSshConfigCommand(null, "vagrant", dir, "web"));
    assertTrue(e.getMessage().contains("not yet ready for SSH"));
    assertThrows(MultipleMachinesException.class, () -> VagrantCli.execSshConfigCommand(null, "vagrant", dir, null));
    // Tests parsing alone: the quoted IdentityFile loses its quotes, and the Host line is stored
    // but not used.
    assertEquals(new RemoteCredentialsHolder("h", 2200, "u", "/a b/key"),
                 new VagrantSshConfig("Host a\n HostName h\n User u\n Port 2200\n IdentityFile \"/a b/key\"").toRemoteCredentials());
  }

  @Test
  public void fileCacheComputesAgainAfterPeriodAndKeepsNoFailure() throws Exception {
    AtomicInteger runs = new AtomicInteger();
    Resolver<Integer> count = path -> runs.incrementAndGet();
    // A 100 ms validity period over an existing file that never changes, so only age can force
    // recomputation.
    FileCache<Integer> cache = new FileCacheWithValidityPeriodFallback<>(myTemp.newFile().toPath(), 100, TimeUnit.MILLISECONDS);
    // The second call falls within the period, so it reuses 1.
    assertEquals(List.of(1, 1), List.of(cache.getContent(count), cache.getContent(count)));
    Thread.sleep(150);
    // After 150 ms the value is outdated, so the failing resolver runs and its exception reaches
    // the caller.
    assertThrows(IOException.class, () -> cache.getContent(path -> { throw new IOException(); }));
    // The failure stored nothing, so this call resolves again and counts 2.
    assertEquals(2, (int)cache.getContent(count));
  }
}
