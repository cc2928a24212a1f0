/*
 * Answers SSH-config, machine-list and path-mapping requests for one Vagrant project folder,
 * keeping CLI results in caches tied to files on disk. getSshConfig first settles on a machine
 * name, falling back to the only machine or to "default". It then runs `vagrant ssh-config`
 * through a per-machine cache built on the global machine index path and a 30-second period.
 * Machine statuses come from `vagrant status`, cached against the folder's Vagrantfile and
 * overlaid with matching entries from the global machine index. Path mappings are read from the
 * machine's synced_folders file, or from the Vagrantfile's custom mappings if that fails. The
 * inner connector runs these lookups off the UI thread and shows a machine-picker popup when the
 * folder defines several machines.
 */
package com.jetbrains.plugins.vagrant;

import com.google.common.base.Joiner;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.ui.popup.ListPopupStep;
import com.intellij.openapi.ui.popup.PopupStep;
import com.intellij.openapi.ui.popup.util.BaseListPopupStep;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.remote.RemoteConnectionType;
import com.intellij.remote.RemoteConnector;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.VagrantSupport.MultipleMachinesException;
import com.intellij.util.Consumer;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.plugins.vagrant.cli.VagrantCli;
import com.jetbrains.plugins.vagrant.cli.VagrantStatus;
import com.jetbrains.plugins.vagrant.state.FileCache;
import com.jetbrains.plugins.vagrant.state.FileCacheWithDefaultResolver;
import com.jetbrains.plugins.vagrant.state.FileCacheWithValidityPeriodFallback;
import com.jetbrains.plugins.vagrant.state.Resolver;
import com.jetbrains.plugins.vagrant.state.global.MachineData;
import com.jetbrains.plugins.vagrant.state.global.MachineIndex;
import com.jetbrains.plugins.vagrant.state.vm.SyncedFolder;
import com.jetbrains.plugins.vagrant.state.vm.SyncedFolderData;
import com.jetbrains.plugins.vagrant.state.vm.SyncedFolders;
import com.jetbrains.plugins.vagrant.state.vm.VmStatusUtil;

import java.awt.MouseInfo;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VagrantInstance {
  private static final Logger LOG = Logger.getInstance(VagrantInstance.class);

  public static final String DEFAULT_SHARED_FOLDER = "/vagrant";
  /**
   * Passed with TimeUnit.SECONDS to every ssh-config cache that createVagrantSshConfigFileCache
   * builds.
   */
  private static final long SSH_CONFIG_VALIDITY_PERIOD_IN_SECONDS = 30L;

  @NotNull private final String myFolder;
  /**
   * Keyed by the resolved machine name, which getSshConfig never leaves null; ConcurrentHashMap
   * makes computeIfAbsent atomic when lookups run on pooled threads.
   */
  private final Map<String, FileCacheWithValidityPeriodFallback<VagrantSshConfig>> mySshConfigCacheMap;
  /**
   * Holds the parsed `vagrant status` output for this folder and is tied to the Vagrantfile path;
   * both getUpdatedVagrantStatus and getVagrantMachines read it.
   */
  private final FileCache<List<VagrantStatus>> myVagrantStatusCache;
  /**
   * Keyed by synced_folders file path, which varies with folder, machine name and provider.
   */
  private final Map<Path, FileCacheWithDefaultResolver<SyncedFolders>> mySyncedFoldersCache;

  public VagrantInstance(@NotNull String folder) {
    mySshConfigCacheMap = new ConcurrentHashMap<>();
    mySyncedFoldersCache = new ConcurrentHashMap<>();

    myFolder = folder;
    myVagrantStatusCache = new FileCache<>(Paths.get(folder, "Vagrantfile"));
  }

  /**
   * Obtain ssh-config
   *
   * @param machineName virtual machine name
   *                    Can be null if you want to obtain ssh config for default Vagrant machine
   * @return @NotNull VagrantSshConfig object
   */
  @NotNull
  public VagrantSshConfig getSshConfig(@Nullable String machineName) throws IOException, MultipleMachinesException {
    if (machineName == null) {
      // Null is replaced before the map lookup because ConcurrentHashMap rejects null keys; this
      // step throws MultipleMachinesException when the folder defines more than one machine.
      machineName = getDefaultMachine();
    }
    // A cache is created once per machine name; the resolver is rebuilt on each call with the
    // resolved name, and the cache decides when to invoke it.
    return mySshConfigCacheMap.computeIfAbsent(machineName, name -> createVagrantSshConfigFileCache())
      .getContent(createVagrantSshConfigResolver(machineName));
  }

  @NotNull
  private static FileCacheWithValidityPeriodFallback<VagrantSshConfig> createVagrantSshConfigFileCache() {
    // Every ssh-config cache is tied to the same global machine index path, whatever the machine.
    return new FileCacheWithValidityPeriodFallback<>(
      VagrantService.getInstance().getGlobalStatus().getMachineIndexPath(), SSH_CONFIG_VALIDITY_PERIOD_IN_SECONDS, TimeUnit.SECONDS
    );
  }

  @NotNull
  private Resolver<VagrantSshConfig> createVagrantSshConfigResolver(@NotNull String machineName) {
    return path -> {
      String vagrantExecutable = VagrantService.getInstance().getVagrantExecutable();
      try {
        // The machine name is always explicit here, which is why the catch below treats
        // MultipleMachinesException as impossible.
        return VagrantCli.execSshConfigCommand(null, vagrantExecutable, myFolder, machineName);
      } catch (MultipleMachinesException e) {
        // should be ok as machine name is passed as direct argument
        throw new IllegalStateException(e);
      }
    };
  }

  /**
   * Retrieve default machine name when not specified in original cli command
   *
   * @return machine name @NotNull
   * @throws MultipleMachinesException when multiple machines are specified but machine name is not
   */
  @NotNull
  private String getDefaultMachine() throws MultipleMachinesException {
    try {
      // Uses the cached, index-updated statuses first; an IOException there switches to
      // VagrantUtil.getVagrantMachines, which yields plain names.
      return getDefaultMachineName(getUpdatedVagrantStatus());
    }
    catch (IOException e) {
      // A full stack trace is logged only at debug level; otherwise a single info line carries the
      // exception text.
      if (LOG.isDebugEnabled()) {
        LOG.debug("Failed to use new Vagrant ssh-config caching strategy for \"" + myFolder + "\"", e);
      }
      else {
        LOG.info("Failed to use new Vagrant ssh-config caching strategy for \"" + myFolder + "\": " + e);
      }
      // The fallback applies the same one-machine rule and can still throw
      // MultipleMachinesException.
      return getDefaultMachine(VagrantUtil.getVagrantMachines(myFolder));
    }
  }

  /**
   * Retrieve default machine name when not specified in original cli command
   *
   * @param machines list of defined vagrant machines
   * @return machine name @NotNull
   * @throws MultipleMachinesException when multiple machines are report and machine name is not specified
   */
  @NotNull
  private static String getDefaultMachine(@NotNull List<String> machines) throws MultipleMachinesException {
    // Example: [] gives "default", ["web"] gives "web", ["web", "db"] throws
    // MultipleMachinesException.
    if (machines.size() == 0) {
      return "default";
    }
    if (machines.size() > 1) {
      throw new MultipleMachinesException();
    }
    return machines.get(0);
  }

  /**
   * Retrieve default machine name when not specified in original cli command
   *
   * @param machines list of defined vagrant machines
   * @return machine name @NotNull
   * @throws MultipleMachinesException when multiple machines are report and machine name is not specified
   */
  @NotNull
  private static String getDefaultMachineName(@NotNull List<VagrantStatus> machines) throws MultipleMachinesException {
    // Same rule as the List<String> overload, reading the name from the single VagrantStatus.
    if (machines.size() == 0) {
      return "default";
    }
    if (machines.size() > 1) {
      throw new MultipleMachinesException();
    }
    return machines.get(0).getMachineName();
  }

  @Nullable
  private static VagrantStatus findVagrantStatusForMachine(@NotNull List<VagrantStatus> vagrantStatus, @NotNull String machineName) {
    // Returns the first status whose name matches, or null when none does.
    return ContainerUtil.find(vagrantStatus, status -> machineName.equals(status.getMachineName()));
  }

  @NotNull
  private List<VagrantStatus> getUpdatedVagrantStatus() throws IOException {
    List<VagrantStatus> cachedCliVagrantStatuses = myVagrantStatusCache.getContent(createVagrantMachinesResolver());
    // The cached CLI statuses are updated from Vagrant global status
    MachineIndex machineIndex = VagrantService.getInstance().getGlobalStatus().getMachineIndex();
    List<VagrantStatus> updatedVagrantStatuses = toVagrantStatus(machineIndex, myFolder);
    // The cached CLI list decides which machines appear and in what order; index entries only
    // replace statuses with the same name and are otherwise dropped. Example: CLI cache
    // web:poweroff, db:running plus index web:running gives web:running, db:running.
    return ContainerUtil.map(
      cachedCliVagrantStatuses,
      cachedStatus -> {
        String name = cachedStatus.getMachineName();
        VagrantStatus updatedStatus = ContainerUtil.find(updatedVagrantStatuses, updated -> updated.getMachineName().equals(name));
        return updatedStatus == null ? cachedStatus : updatedStatus;
      }
    );
  }

  @NotNull
  private static List<VagrantStatus> getCliVagrantStatus(@NotNull String folder) throws IOException {
    LOG.debug("Getting Vagrant status for \"" + folder + "\"");
    String vagrantExecutable = VagrantService.getInstance().getVagrantExecutable();
    // An IOException from the CLI propagates to the caller, so the cache gets no content.
    List<VagrantStatus> statuses = VagrantCli.execVagrantStatusCommand(vagrantExecutable, folder);
    if (LOG.isDebugEnabled()) {
      LOG.debug(
        "Vagrant status obtained for \"" + folder + "\": " +
        Joiner.on(", ").join(ContainerUtil.map(statuses, status -> status.getMachineName() + ":" + status.getStatus() + ":" + status.getProvider()))
      );
    }
    return statuses;
  }

  @NotNull
  private static List<VagrantStatus> toVagrantStatus(@NotNull MachineIndex machineIndex, @NotNull String vagrantFolder) {
    List<VagrantStatus> result = new ArrayList<>();
    // A null machine map yields an empty list, so the CLI statuses stay unchanged.
    if (machineIndex.getMachines() != null) {
      Path vagrantFolderPath = Paths.get(vagrantFolder);
      for (MachineData data : machineIndex.getMachines().values()) {
        // Entries missing any field are skipped; the folder test is Path.equals, which compares
        // path text without resolving "..", so "/x/../p" does not match "/p".
        if (data.getName() != null &&
            data.getState() != null &&
            data.getProvider() != null &&
            data.getVagrantfilePath() != null &&
            vagrantFolderPath.equals(Paths.get(data.getVagrantfilePath()))) {
          result.add(new VagrantStatus(data.getName(), data.getState(), data.getProvider()));
        }
      }
    }
    return result;
  }

  private PathMappingSettings collectMappingsFromSyncedFolders(@Nullable String machineName)
    throws IOException, MultipleMachinesException {
    PathMappingSettings settings = new PathMappingSettings();

    // Statuses are fetched once so the default-name choice and the provider lookup use the same
    // list.
    List<VagrantStatus> statuses = getUpdatedVagrantStatus();
    if (machineName == null) {
      machineName = getDefaultMachineName(statuses);
    }
    VagrantStatus status = findVagrantStatusForMachine(statuses, machineName);
    // A machine absent from the statuses yields empty settings rather than an error.
    if (status != null) {
      for (Pair<String, String> pair : getSyncedPath(machineName, status.getProvider())) {
        settings.addMapping(pair.getFirst(), pair.getSecond());
      }
    }

    return settings;
  }

  /**
   * @return List<(host path, guest path)>
   */
  @NotNull
  private List<Pair<String, String>> getSyncedPath(@NotNull String machineName, @NotNull String provider) throws IOException {
    // The provider is part of this path, so the same machine under two providers gets separate
    // cache entries.
    Path syncedFoldersPath = VmStatusUtil.getSyncedFoldersPath(myFolder, machineName, provider);

    FileCacheWithDefaultResolver<SyncedFolders> cache = mySyncedFoldersCache.computeIfAbsent(
      syncedFoldersPath,
      path -> new FileCacheWithDefaultResolver<>(path, p -> parseSyncedFolders(p))
    );

    List<Pair<String, String>> syncedPaths = new ArrayList<>();

    if (cache.getContent().getImplementations() != null) {
      for (SyncedFolder syncedFolder : cache.getContent().getImplementations().values()) {
        if (syncedFolder.getSyncedFolders() != null) {
          for (SyncedFolderData data : syncedFolder.getSyncedFolders().values()) {
            // Only pairs whose host and guest paths are both non-empty are kept, in the maps'
            // iteration order.
            if (StringUtil.isNotEmpty(data.getHostpath()) && StringUtil.isNotEmpty(data.getGuestpath())) {
              syncedPaths.add(Pair.create(data.getHostpath(), data.getGuestpath()));
            }
          }
        }
      }
    }

    return syncedPaths;
  }

  @NotNull
  public PathMappingSettings getPathMapping(@Nullable String machineName) {
    try {
      return collectMappingsFromSyncedFolders(machineName);
    }
    catch (IOException | MultipleMachinesException | RuntimeException e) {
      LOG.debug("Failed to read synced_folders file for Vagrant instance located at \"" + myFolder + "\"", e);
      return collectMappingsFromVagrantfile();
    }
  }

  private PathMappingSettings collectMappingsFromVagrantfile() {
    PathMappingSettings settings = new PathMappingSettings();

    // A missing Vagrantfile config or null custom mappings leaves the returned settings empty.
    VagrantFileConfig config = getVagrantFile();
    if (config != null) {
      PathMappingSettings mappings = config.getCustomMappings();
      if (mappings != null) {
        settings.addAll(mappings);
      }
    }

    return settings;
  }

  @Nullable
  public VagrantFileConfig getVagrantFile() {
    return VagrantFileConfig.findInFolder(myFolder);
  }

  @NotNull
  public String getFolder() {
    return myFolder;
  }

  @NotNull
  public RemoteConnector toRemoteConnector(@NotNull final Project project) {
    return new MyRemoteConnector(project);
  }

  private class MyRemoteConnector implements RemoteConnector {
    @NotNull private final Project myProject;

    MyRemoteConnector(@NotNull Project project) {
      myProject = project;
    }

    public String getId() {
      // Prefixing the folder makes ids of connectors for different folders distinct.
      return "vagrant:" + myFolder;
    }

    @Override
    @NotNull public String getName() {
      return "Vagrant at " + myFolder;
    }

    @NotNull
    @Override
    public RemoteConnectionType getType() {
      return RemoteConnectionType.CURRENT_VAGRANT;
    }

    @Override
    public void produceRemoteCredentials(final Consumer<? super RemoteCredentials> consumer) {
      // CLI calls block, so they run on a pooled thread. An IOException is shown in an error dialog
      // and the consumer is not called.
      ApplicationManager.getApplication().executeOnPooledThread(
        () -> {
          try {
            chooseMachineAndProduceRemoteCredentials(consumer, myProject);
          }
          catch (IOException e) {
            // The dialog is shown on the UI thread; the consumer is never called on this path.
            UIUtil.invokeLaterIfNeeded(() -> Messages.showErrorDialog(e.getMessage(), "Can't Get Remote Host Credentials"));
          }
        }
      );
    }

    @NotNull
    @Override
    public Object getConnectorKey() {
      // The display name serves as key, so connectors for the same folder compare equal by key
      // regardless of project.
      return getName();
    }

    private void chooseMachineAndProduceRemoteCredentials(@NotNull Consumer<? super RemoteCredentials> consumer, @NotNull Project project) throws IOException {
      try {
        // Passing null lets getSshConfig pick the single machine; several machines raise
        // MultipleMachinesException and move to the popup.
        final VagrantSshConfig sshConfig = getSshConfig(null);
        consumer.consume(sshConfig.toRemoteCredentials());
      } catch (MultipleMachinesException e) {
        // Returns at once; the consumer is called later from another pooled thread once the user
        // picks a machine.
        selectVmName(project, consumer);
      }
    }
  }

  /**
   * Returns the list of available VM names.
   * Checks the vagrant CLI tool if possible, or tries to parse other files.
   * @return names
   */
  @NotNull
  public List<String> getVagrantMachines() {
    try {
      // Maps the cached statuses to names without the global index overlay; any failure falls back
      // to VagrantUtil's parsing of the folder.
      return ContainerUtil.map(myVagrantStatusCache.getContent(createVagrantMachinesResolver()), VagrantStatus::getMachineName);
    }
    catch (IOException | RuntimeException e) {
      LOG.debug("Failed to get Vagrant machines status in \"" + myFolder + "\"", e);
      return VagrantUtil.getVagrantMachines(myFolder);
    }
  }

  @NotNull
  private Resolver<List<VagrantStatus>> createVagrantMachinesResolver() {
    // The cache's path argument is ignored; the resolver always runs `vagrant status` in this
    // instance's folder.
    return path -> getCliVagrantStatus(myFolder);
  }

  private void selectVmName(@NotNull Project project, final Consumer<? super RemoteCredentials> consumer) {
    final List<String> names = getVagrantMachines();
    final ListPopupStep machineNames = new BaseListPopupStep<String>("Select Vagrant machine", names) {
      @Override
      public PopupStep onChosen(String vmName, boolean finalChoice) {
        // onChosen runs on the UI thread, so the blocking ssh-config call moves to a pooled
        // thread; any exception there is shown in an error dialog instead of reaching the
        // consumer.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
          try {
            VagrantSshConfig cfg = getSshConfig(vmName);
            consumer.consume(cfg.toRemoteCredentials());
          }
          catch (Exception e) {
            UIUtil.invokeLaterIfNeeded(() -> Messages.showErrorDialog(e.getMessage(), "SSH Config Error"));
          }
        });
        // FINAL_CHOICE closes the popup after the first selection.
        return FINAL_CHOICE;
      }
    };

    // The popup is built and shown on the UI thread, at the current mouse position over the
    // project's IDE frame.
    UIUtil.invokeLaterIfNeeded(() -> {
      ListPopup popup = JBPopupFactory.getInstance().createListPopup(machineNames);
      popup.showInScreenCoordinates(WindowManager.getInstance().getIdeFrame(project).getComponent(), MouseInfo.getPointerInfo().getLocation());
    });
  }

  @NotNull
  private static SyncedFolders parseSyncedFolders(@NotNull Path path) throws IOException {
    try {
      // Logs the failure and rethrows it so the cache and getPathMapping still see the
      // IOException.
      return SyncedFolders.parse(path.toFile());
    }
    catch (IOException e) {
      LOG.debug("Failed to parse synced_folders file \"" + path + "\"", e);
      throw e;
    }
  }
}
