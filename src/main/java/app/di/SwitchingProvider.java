/*
 * Returns a dependency picked by an integer id fixed at construction. Ids 1 and 2 return the
 * network and storage clients held in AppModule, and ids 0, 4 and 5 return shared instances from
 * their getInstance calls. Id 3, or any id outside 0 to 5, returns one of the module's two
 * suppliers through provideSupplier. Each path passes the value through requireNonNull, so a null
 * from the module or a getInstance call throws NullPointerException with the given message instead
 * of being returned.
 */
package app.di;

import app.async.Supplier;
import app.balance.BalanceTransferClickListener;
import app.inject.Provider;
import app.network.NetworkClient;
import app.perf.PerformanceMonitor;
import app.prefs.AppPrefs;
import app.storage.StorageClient;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import java.util.Objects;

public final class SwitchingProvider implements Provider {
  public final int providerId;
  public final AppModule module;

  /**
   * Only id 3 selects the preferences supplier. Every other id falls through to the status
   * supplier, so get() with id 6 returns statusProvider.
   */
  public final Supplier provideSupplier() {
    switch (providerId) {
      case 3: {
        Supplier<AppPrefs> info = module.infoProvider;
        Objects.requireNonNull(info, "Cannot return null from a non-@Nullable @Provides method");
        return info;
      }

      default: {
        Supplier<BalanceTransferClickListener> status = module.statusProvider;
        Objects.requireNonNull(status, "Cannot return null from a non-@Nullable @Provides method");
        return status;
      }
    }
  }

  @Override
  public final Object get() {
    switch (providerId) {
      case 0: {
        PerformanceMonitor instance = PerformanceMonitor.getInstance();
        Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable @Provides method");
        return instance;
      }

      case 1: {
        NetworkClient network = module.network;
        Objects.requireNonNull(network, "Cannot return null from a non-@Nullable @Provides method");
        return network;
      }

      case 2: {
        StorageClient storage = module.storage;
        Objects.requireNonNull(storage, "Cannot return null from a non-@Nullable @Provides method");
        return storage;
      }

      case 3:
      return provideSupplier();

      case 4: {
        RemoteConfigManager instance = RemoteConfigManager.getInstance();
        Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable @Provides method");
        return instance;
      }

      case 5: {
        SessionManager instance = SessionManager.getInstance();
        Objects.requireNonNull(instance, "Cannot return null from a non-@Nullable @Provides method");
        return instance;
      }

      // Ids outside 0 to 5 end here. Because provideSupplier singles out only 3, they receive the
      // status supplier.
      default:
      return provideSupplier();
    }
  }

  public SwitchingProvider(AppModule module, int providerId) {
    this.providerId = providerId;
    this.module = module;
  }
}
