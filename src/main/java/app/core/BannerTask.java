/*
 * Runs on the main looper: kind 0 binds the stored banners to the waiting slots, and any other
 * kind sends each waiting slot to its own source.
 */
package app.core;

public final class BannerTask implements Runnable {

    public final int kind;
    public final BannerManager owner;

    public BannerTask(BannerManager owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                BannerManager manager = owner;
                try {
                    manager.showCachedBanners();
                } catch (Exception e) { }
                break;
            default:
                owner.showPendingBanners();
                break;
        }
    }
}
