/*
 * Holds the network client, storage client and two suppliers given at construction as public final
 * fields, which SwitchingProvider reads when it is asked for an instance by id.
 */
package app.di;

import app.async.Supplier;
import app.balance.BalanceTransferClickListener;
import app.network.NetworkClient;
import app.prefs.AppPrefs;
import app.storage.StorageClient;

public final class AppModule {

    public final NetworkClient network;
    public final StorageClient storage;
    public final Supplier<AppPrefs> infoProvider;
    public final Supplier<BalanceTransferClickListener> statusProvider;

    public AppModule(NetworkClient client, StorageClient storage, Supplier<AppPrefs> info, Supplier<BalanceTransferClickListener> status) {
        this.network = client;
        this.storage = storage;
        this.infoProvider = info;
        this.statusProvider = status;
    }
}
