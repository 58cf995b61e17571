/*
 * Returns the current wall-clock time as a timestamp and makes each caller's expression refresh on
 * a timer. execute adds one shared Singleton to the caller's IUpdatables. That Singleton
 * subscribes to TickerScheduler with a 30-second interval and, on each tick, calls notifyUpdate on
 * the UpdateManager that getUpdateManager exposes.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionRegistry;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.DetailedObserver;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.utils.TickerScheduler;
import cynelia.com.occasio.utils.TickerScheduler.TickInterval;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.concurrent.TimeUnit;

public class CurrentTimestamp implements Function
{
  public static final String TYPE = "currentTimestamp";

  @Override
  public final Type.Any execute(IFunctionArguments args, VariableScope scope, IUpdatables updateObserverSubscriptions) {
    // Re-evaluated on every tick of the shared timer
    updateObserverSubscriptions.add(Singleton.getInstance());
    return new TStamp(System.currentTimeMillis());
  }

  @Override
  public void activateFunction() {
    FunctionRegistry.register(this);
  }

  @Override
  public void deactivateFunction() {
    FunctionRegistry.unregister(this);
  }
  
  private static class Singleton implements UpdatingType {
    private final UpdateManager mUpdateManager = new UpdateManager();
    private final DetailedObserver<Long, TickInterval> mObserver = new DetailedObserver<Long, TickInterval>() {
      @Override
      protected void update(Long value) {
        // The tick value is ignored; only the fact that a tick happened matters.
        mUpdateManager.notifyUpdate();
      }
    };
    
    /**
     * TimeUnit turns 30 seconds into 30000 ms; between ticks, a timestamp returned earlier can
     * fall up to that far behind the clock.
     */
    private static final long DEFAULT_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(30);
    
    private static Singleton instance;
    
    /**
     * Created lazily on the first execute, so the ticker subscription starts only once the
     * function is first used. The static field is never cleared, so that one instance and its
     * subscription stay for the rest of the process.
     */
    public static Singleton getInstance() {
      if(instance == null) {
        instance = new Singleton();
      }
      
      return instance;
    }
    private Singleton() {
      TickerScheduler.getInstance().subscribe(mObserver, new TickInterval(DEFAULT_INTERVAL_MILLIS));
    }

    @Override
    public UpdateManager getUpdateManager() {
      return mUpdateManager;
    }
  }
}
