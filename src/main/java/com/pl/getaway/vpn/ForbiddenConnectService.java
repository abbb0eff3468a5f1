/*
 * Starts, refreshes and stops the per-app blocking tunnel. Callers use startOrStopVpn or
 * startVpnService/stopVpnService, which deliver START_ACTION or STOP_ACTION to onStartCommand. A
 * START recomputes the blocked package set and rebuilds the tunnel only when that set differs from
 * forbiddenApps. setupVpn establishes the tun interface, setupConnector creates the queues,
 * selectors, locks and a seven-thread pool running the workers and PacketPump, and cleanup tears
 * all of it down. Results are announced with a local VPN_STATE broadcast, and onDestroy and
 * onRevoke schedule restarts while shouldRunVpn holds.
 */
package com.pl.getaway.vpn;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pl.getaway.component.Activity.welcome.SplashActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;

import common.StopVpnEvent;
import app.core.CollectionUtils;
import app.core.AppLog;
import app.core.Attachment;
import app.core.PreferenceUtil;
import app.core.NoticeUtil;
import app.core.DatagramReadLoop;
import app.core.PacketPool;
import app.core.TcpOutputWorker;
import app.core.PacketQueueWorker;
import app.core.HandlerUtil;
import app.core.PendingPacket;
import app.core.Packet;
import app.core.UdpInputWorker;
import app.core.UdpOutputWorker;
import de.greenrobot.event.EventBus;
import app.core.VpnSettingsFragment;
import app.core.CloseUtils;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * VpnService that routes the packages from MonitorHandler.getBlockedPackages into a tun interface.
 * Worker threads service the captured traffic. Only the forbidden apps are routed
 * (addAllowedApplication) and the job is to cut them off the network, so the workers forward
 * nothing: they read the captured TCP and UDP packets and drop them.
 */
public class ForbiddenConnectService extends VpnService {
  public static final String TAG = ForbiddenConnectService.class.getSimpleName();
  public static final String START_ACTION = ForbiddenConnectService.class.getName() + ".START";
  public static final String STOP_ACTION = ForbiddenConnectService.class.getName() + ".STOP";

  /**
   * Set in onCreate and cleared in onDestroy. It is read from other threads through isRunning,
   * hence volatile.
   */
  public static volatile ForbiddenConnectService instance = null;
  /**
   * True only from a successful setupConnector until the next cleanup.
   */
  public static volatile boolean running = false;

  /**
   * Package set of the current tunnel, null when there is none. A null value never equals a fresh
   * set, so the next START always rebuilds.
   */
  public volatile Set<String> forbiddenApps = null;
  public volatile ParcelFileDescriptor vpnInterface = null;

  /**
   * PacketPump fills tcpQueue and udpQueue with parsed outbound packets and writes whatever lands
   * in outgoingQueue back to the tun. All five queues are recreated in setupConnector and nulled
   * in cleanup.
   */
  public BlockingQueue<Attachment> tcpQueue;
  public BlockingQueue<Attachment> udpQueue;

  public ConcurrentLinkedQueue<Packet> outgoingQueue;

  /**
   * Shared by PacketQueueWorker, which takes both, and UdpOutputWorker, which receives both.
   */
  public BlockingQueue<PendingPacket> tcpPacketQueue;
  public BlockingQueue<PendingPacket> udpPacketQueue;

  public ExecutorService executor;

  public Selector tcpSelector;
  public Selector udpSelector;

  /**
   * Each lock goes to the same workers that share the matching selector in setupConnector.
   */
  public ReentrantLock tcpLock;
  public ReentrantLock udpLock;

  public DatagramReadLoop tcpWorker;
  public TcpOutputWorker monitorWorker;
  public UdpInputWorker udpWorker;

  public PacketQueueWorker stateWorker;

  public UdpOutputWorker connector;
  public PacketPump packetPump;


  public static void closeQuietly(Closeable... closeables) {
    for (Closeable closeable : closeables) {
      CloseUtils.closeQuietly(closeable);
    }
  }

  public static ForbiddenConnectService getInstance() {
    return instance;
  }

  public static boolean isRunning() {
    ForbiddenConnectService service = instance;
    // All four must hold. For example, after onStartCommand sets forbiddenApps but before
    // setupConnector sets running, this still returns false.
    return service != null && running && service.vpnInterface != null && service.forbiddenApps != null;
  }

  public static void startOrStopVpn() { // 开启或关闭vpnService
    if (shouldRunVpn()) {
      Context context = GetAwayApplication.getInstance();
      LocalVPNActivity.startVpn(context);
      MonitorHandler.instance().hasTopChanged();
    } else {
      // stop forbidden apps proxy
      try {
        stopVpnService();
      } catch (Exception e) {
        // If delivering the stop intent throws, posting StopVpnEvent reaches onEventMainThread of
        // a live instance, which was registered in onCreate.
        EventBus.getDefault().post(new StopVpnEvent());
      }
    }
  }

  public static void startVpnService() {
    Context context = GetAwayApplication.getInstance();
    // Both start and stop go through onStartCommand, which runs on the service's main thread, so
    // START and STOP requests are handled one at a time.
    context.startService(new Intent(GetAwayApplication.getInstance(), ForbiddenConnectService.class).setAction(START_ACTION));
  }

  public static void stopVpnService() {
    Context context = GetAwayApplication.getInstance();
    context.startService(new Intent(GetAwayApplication.getInstance(), ForbiddenConnectService.class).setAction(STOP_ACTION));
  }

  public final void broadcastState(boolean isRunning, boolean startFailed) {
    // LocalVPNActivity listens for this action and reads the "running" and "start_failed" extras.
    LocalBroadcastManager.getInstance(this).sendBroadcast(
            new Intent("getawayxyz.hexene.localvpn.VPN_STATE")
                    .putExtra("running", isRunning)
                    .putExtra("start_failed", startFailed));
  }

  public final void handleStartFailure() {
    // stopAll runs first, so cleanup has already made isRunning false. showStartFailure(false)
    // then picks the start_failed_detail text rather than the while-running text.
    stopAll();
    broadcastState(false, true);
    showStartFailure(false);
  }

  public static void startVpnFromMonitor() {
    Context context = GetAwayApplication.getInstance();
    LocalVPNActivity.startVpn(context);
    MonitorHandler.instance().hasTopChanged();
  }

  /**
   * A single shared Runnable lets scheduleRestart cancel earlier pending posts with
   * removeCallbacks.
   */
  public static Runnable restartTask = ForbiddenConnectService::startVpnFromMonitor;

  public static boolean shouldRunVpn() {
    // All three conditions must hold: the run-service preference (default true), the VPN switch
    // (default false) and an active lock mode.
    if (!PreferenceUtil.getBoolean("both_tag_is_run_service", true)) {
      return false;
    }
    if (!PreferenceUtil.getBoolean("both_tag_vpn_switch", false)) {
      return false;
    }
    return MonitorHandler.instance().isLockModeActive();
  }

  public static void showStartFailure(boolean startTimeout) {
    Context context = GetAwayApplication.getInstance();
    // A timeout wins. Otherwise the text depends on whether a tunnel is still up when the failure
    // is reported.
    String title = startTimeout
            ? context.getString(R.string.vpn_service_start_timeout)
            : isRunning()
            ? context.getString(R.string.vpn_service_request_failed_while_running)
            : context.getString(R.string.vpn_service_start_failed_detail);
    String message = title + "\n\n" + context.getString(R.string.vpn_service_retry_guide);
    NoticeUtil.showNotice("vpn_start_failed", message);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    // Pairs with the unregister in onDestroy, so StopVpnEvent reaches only a live service.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    stopAll();
    instance = null;
    super.onDestroy();
    AppLog.info(TAG, "onDestroy");
    // Runs after instance is cleared, so restarts go through startVpn and not through this dead
    // object.
    scheduleRestart();
  }

  public void onEventMainThread(StopVpnEvent event) {
    stopAll();
    // The report records each time the event fallback stopped the service.
    GetAwayApplication.getInstance().reportError(new RuntimeException("StopVpnService onEventMainThread called"));
  }

  @Override
  public void onRevoke() {
    AppLog.info(TAG, "onRevoke");
    // The system calls onRevoke when the VPN is taken away, for example by the user or another VPN
    // app. Everything is torn down, then a restart is tried while shouldRunVpn holds.
    stopAll();
    super.onRevoke();
    scheduleRestart();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    AppLog.info(TAG, "onStartCommand intent=" + intent);
    if (intent != null) {
      if (STOP_ACTION.equals(intent.getAction())) {
        stopAll();
        broadcastState(false, false);
        // START_NOT_STICKY stops the system from recreating the service just to replay a stop.
        return Service.START_NOT_STICKY;
      }
      if (START_ACTION.equals(intent.getAction())) {
        Set<String> forbiddenConnectApps = MonitorHandler.instance().getBlockedPackages();
        if (AppLog.isFileLogEnabled()) {
          for (String forbiddenConnectApp : forbiddenConnectApps) {
            AppLog.debug(TAG, "onStartCommand forbiddenConnectApps = " + forbiddenConnectApp);
          }
        }
        // never route this app's own traffic through the VPN
        forbiddenConnectApps.remove(getPackageName());
        // packages that are no longer installed cannot be routed, so they are dropped here
        for (Iterator<String> it = forbiddenConnectApps.iterator(); it.hasNext(); ) {
          try {
            getPackageManager().getApplicationInfo(it.next(), 0);
          } catch (PackageManager.NameNotFoundException e) {
            it.remove();
          }
        }
        // Compares contents, so the same packages in a different order cause no rebuild.
        if (!forbiddenConnectApps.equals(forbiddenApps)) {
          // Runs before setupVpn because setupVpn only builds when vpnInterface is null.
          cleanup();
          if (!CollectionUtils.isEmpty(forbiddenConnectApps)) {
            try {
              setupVpn(forbiddenConnectApps);
              // Null when establish failed or no package could be added as an allowed application.
              if (vpnInterface == null) {
                handleStartFailure();
                return Service.START_STICKY;
              }
              // Set before setupConnector. If the connector fails, handleStartFailure calls
              // cleanup, which nulls it again.
              forbiddenApps = forbiddenConnectApps;
              if (!setupConnector()) {
                handleStartFailure();
                return Service.START_STICKY;
              }
            } catch (RuntimeException e) {
              AppLog.warn(TAG, "Unable to initialize VPN", e);
              handleStartFailure();
              return Service.START_STICKY;
            }
          } else {
            // No packages left to route, so the service stops instead of running an empty tunnel.
            // While the VPN should run, onDestroy would restart it only to stop again, so the
            // service then stays idle without a tunnel.
            if (shouldRunVpn()) {
              cleanup();
            } else {
              stopAll();
            }
            broadcastState(false, false);
          }
        } else {
          if (AppLog.isFileLogEnabled())
            AppLog.debug(TAG, "onStartCommand forbiddenConnectApps do not changed");
        }
      }
    }
    // With START_STICKY the system may recreate the service with a null intent, and the intent
    // null check ignores that intent.
    return Service.START_STICKY;
  }

  public final void stopAll() {
    AppLog.info(TAG, "Stopped");
    cleanup();
    // stopSelf leads to onDestroy, which schedules a restart if the VPN should still run.
    stopSelf();
  }

  public void scheduleRestart() {
    if (shouldRunVpn()) {
      // Drops pending posts, then retries at 100, 300 and 1000 ms. When the tunnel is already up,
      // each retry sends START again, and an unchanged set only logs.
      HandlerUtil.removeCallbacks(restartTask);
      HandlerUtil.postDelayed(restartTask, 100L);
      HandlerUtil.postDelayed(restartTask, 300L);
      HandlerUtil.postDelayed(restartTask, 1000L);
    }
  }

  public static class PacketPump implements Runnable {

    public static final String TAG = PacketPump.class.getSimpleName();

    /**
     * The same descriptor as vpnInterface. Closing that interface in cleanup invalidates both
     * channels.
     */
    public FileDescriptor tunFd;

    public BlockingQueue<Attachment> tcpQueue;
    public BlockingQueue<Attachment> udpQueue;

    public ConcurrentLinkedQueue<Packet> outgoingQueue;
    /**
     * Volatile so that the pump thread sees the stop request written by cleanup on another thread.
     */
    public volatile boolean stopRequested = false;

    public PacketPump(FileDescriptor tunFd, BlockingQueue<Attachment> tcpQueue, BlockingQueue<Attachment> udpQueue, ConcurrentLinkedQueue<Packet> outgoingQueue) {
      this.tunFd = tunFd;
      this.tcpQueue = tcpQueue;
      this.udpQueue = udpQueue;
      this.outgoingQueue = outgoingQueue;
    }

    @Override
    public void run() {
      AppLog.info(TAG, "Started");

      // Two channels on one descriptor: reads take the blocked apps' outbound packets and writes
      // inject packets back into the tunnel.
      FileChannel vpnInput = new FileInputStream(tunFd).getChannel();
      FileChannel vpnOutput = new FileOutputStream(tunFd).getChannel();

      Packet packet = null;
      // also decides whether the read buffer was handed off and a fresh one is needed
      boolean dataReceived = true;

      while (!stopRequested) {
        boolean dataSent = false;
        try {
          // Read the outgoing packet from the input stream.
          if (dataReceived)
            packet = PacketPool.obtain();
          else
            packet.clear();
          int length = vpnInput.read(packet.getBuffer());
          if (length > 0) {
            dataReceived = true;
            packet.flip();
            Attachment attachment;
            try {
              attachment = new Attachment(packet);
            } catch (Throwable e) {
              // unparsable packet: drop it silently and read into a fresh buffer
              continue;
            }
            if (attachment.isTcp())
              tcpQueue.offer(attachment);
            else if (attachment.isUdp())
              udpQueue.offer(attachment);
            else {
              AppLog.warn(TAG, "Unknown packet type");
              // The packet is not queued, so its buffer is reused on the next pass.
              dataReceived = false;
            }
          } else {
            // A read of zero or less counts as no data, which leaves the buffer for reuse and
            // allows the idle sleep.
            dataReceived = false;
          }
          // Read an incoming packet from the queue
          Packet outgoing = outgoingQueue.poll();
          if (outgoing != null) {
            // Switches the packet written by a worker over to reading, so the write starts at its
            // beginning.
            outgoing.flip();
            // Write the outgoing packet to the output stream
            while (outgoing.hasRemaining()) {
              try {
                vpnOutput.write(outgoing.getBuffer());
              } catch (Throwable e) {
                break;
              }
            }
            PacketPool.recycle(outgoing);
            dataSent = true;
          }

          // If there are no packets, sleep for a bit.
          if (!dataReceived && !dataSent) {
            // Sleeps only when the loop was idle in both directions. Otherwise the next pass
            // starts at once.
            Thread.sleep(11);
          }

        } catch (Throwable e) {
          // Errors, including an interrupt from shutdownNow during the sleep, are logged and the
          // loop continues. It exits only once stopRequested is set.
          AppLog.info(TAG, "Throwable Stopping e:" + e.getMessage());
          e.printStackTrace();
        }
      }

      AppLog.info(TAG, "finally Stopping");
      closeQuietly(new Closeable[]{vpnInput, vpnOutput});
    }

    public void setStopRequested(boolean stopRequested) {
      this.stopRequested = stopRequested;
    }
  }

  public boolean setupConnector() {
    try {
      // An IOException here makes the method return false, and onStartCommand then calls
      // handleStartFailure.
      tcpSelector = Selector.open();
      udpSelector = Selector.open();

      tcpQueue = new LinkedBlockingQueue<Attachment>();
      udpQueue = new LinkedBlockingQueue<Attachment>();
      outgoingQueue = new ConcurrentLinkedQueue<Packet>();

      tcpPacketQueue = new LinkedBlockingQueue<PendingPacket>();
      udpPacketQueue = new LinkedBlockingQueue<PendingPacket>();

      tcpLock = new ReentrantLock();
      udpLock = new ReentrantLock();

      // The pool size matches the seven tasks submitted below, so each gets its own thread.
      // Threads are named FCS-1, FCS-2 and so on, and are forced to non-daemon at normal priority.
      executor = Executors.newFixedThreadPool(7, new ThreadFactory() {
        public final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
          String namePrefix = "FCS-";
          String threadName = namePrefix + counter.getAndIncrement();
          Thread thread = new Thread(r, threadName);
          if (thread.isDaemon()) {
            thread.setDaemon(false);
          }
          if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
          }
          return thread;
        }
      });

      // tcpWorker and monitorWorker share tcpSelector and tcpLock, and udpWorker and connector
      // share udpSelector and udpLock. Every worker can add to outgoingQueue, which the pump
      // drains.
      tcpWorker = new DatagramReadLoop(outgoingQueue, tcpSelector, tcpLock);
      monitorWorker = new TcpOutputWorker(tcpQueue, outgoingQueue, tcpSelector, tcpLock, this);
      udpWorker = new UdpInputWorker(outgoingQueue, udpSelector, udpLock);

      stateWorker = new PacketQueueWorker(outgoingQueue, tcpPacketQueue, udpPacketQueue);

      connector = new UdpOutputWorker(udpQueue, outgoingQueue, tcpPacketQueue, udpPacketQueue, udpSelector, udpLock, this);

      // Requires a non-null vpnInterface, which onStartCommand checks before calling this method.
      packetPump = new ForbiddenConnectService.PacketPump(vpnInterface.getFileDescriptor(), tcpQueue, udpQueue, outgoingQueue);

      executor.submit(tcpWorker);
      executor.submit(monitorWorker);
      executor.submit(udpWorker);
      executor.submit(stateWorker.getTcpTask());
      executor.submit(stateWorker.getUdpTask());
      executor.submit(connector);
      executor.submit(packetPump);

      // Set only after every task is submitted, so isRunning turns true last.
      running = true;
      // The activity answers this broadcast by checking isRunning, which is already true by now.
      broadcastState(true, false);
      AppLog.info(TAG, "setupConnector");

      return true;
    } catch (IOException | RuntimeException e) {
      AppLog.warn(TAG, "Error starting service", e);
      return false;
    }
  }

  public static PendingIntent getActivityIntent(Context context, int requestCode, Intent intent, int flags) {
    return PendingIntent.getActivity(context, requestCode, intent, flags);
  }

  public final void setupVpn(@NonNull Set<String> forbiddenConnectApps) {
    if (vpnInterface == null) {
      Builder builder = new Builder();
      // A single /32 address plus a default route sends all IPv4 traffic of the allowed apps into
      // the tunnel.
      builder.addAddress("10.0.0.2", 32);
      builder.addRoute("0.0.0.0", 0);
      // Tapping the system VPN entry opens the VPN settings screen through the splash activity.
      PendingIntent pi = VpnPendingIntentFactory.createPendingIntent(this, 1999, SplashActivity.wrapIntent(SimpleModeContainerActivity.createIntent(this, getString(R.string.vpn_title), VpnSettingsFragment.class)), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      builder.setSession(getString(com.qq.e.R.string.app_name)).setConfigureIntent(pi);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // Non-blocking reads let PacketPump poll the tun and also service outgoingQueue.
        builder.setBlocking(false);
        boolean anyAllowed = false;
        for (String appPackage : forbiddenConnectApps) {
          try {
            builder.addAllowedApplication(appPackage);
            anyAllowed = true;
          } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
          }
        }
        // Without any allowed application, a VpnService builder routes every app, so the method
        // returns without establishing. Below Lollipop, no per-app list is applied.
        if (!anyAllowed) {
          return;
        }
      }
      try {
        // establish can return null, for example when VPN consent is missing. onStartCommand
        // treats a null interface as a start failure.
        vpnInterface = builder.establish();
        AppLog.info(TAG, "setupVPN");
      } catch (Throwable e) {
        AppLog.warn(TAG, "Unable to establish VPN interface", e);
      }
    }
  }

  public final void cleanup() {
    AppLog.info(TAG, "cleanup");
    // Interrupts the worker threads first, then marks each worker stopped for any loop that checks
    // the flag.
    if (executor != null)
      executor.shutdownNow();
    forbiddenApps = null;
    running = false;
    udpQueue = null;
    tcpQueue = null;
    outgoingQueue = null;
    tcpPacketQueue = null;
    udpPacketQueue = null;
    if (tcpWorker != null) tcpWorker.setStopped(true);
    if (monitorWorker != null) monitorWorker.setStopped(true);
    if (udpWorker != null) udpWorker.setStopped(true);
    if (connector != null) connector.setStopped(true);
    if (stateWorker != null) stateWorker.setStopped(true);
    if (packetPump != null) packetPump.setStopRequested(true);
    PacketPool.clear();
    // Closing the tun descriptor ends the tunnel, so the blocked apps use their normal network
    // route again.
    closeQuietly(vpnInterface);
    try {
      if (tcpSelector != null) tcpSelector.close();
    } catch (IOException ignored) {
    }
    try {
      if (udpSelector != null) udpSelector.close();
    } catch (IOException ignored) {
    }
    // Clearing this lets the next setupVpn build a new interface and keeps isRunning false.
    vpnInterface = null;
  }
}
