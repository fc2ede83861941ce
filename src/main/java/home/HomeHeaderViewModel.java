/*
 * Holds header state as LiveData: three strings that start empty and three Boolean flags that
 * start unset (null).
 */
package home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class HomeHeaderViewModel extends ViewModel {
    public MutableLiveData<String> title = new MutableLiveData<>();
    public MutableLiveData<String> subtitle = new MutableLiveData<>();
    public MutableLiveData<String> footer = new MutableLiveData<>();
    public MutableLiveData<Boolean> busy = new MutableLiveData<>();
    public MutableLiveData<Boolean> progressVisible = new MutableLiveData<>();
    public MutableLiveData<Boolean> enabled = new MutableLiveData<>();

    public HomeHeaderViewModel() {
        title.setValue("");
        subtitle.setValue("");
        footer.setValue("");
    }

    /**
     * postValue lets any thread call this; observers get the value later on the main thread, and
     * of rapid posts only the last is delivered.
     */
    public final void setProgressVisible(boolean visible) {
        progressVisible.postValue(visible);
    }

    public final void setFooter(String footer) {
        this.footer.postValue(footer);
    }

    public final void setTitle(String title) {
        this.title.postValue(title);
    }

    /**
     * Unlike the other setters this uses setValue, so it must run on the main thread and applies
     * at once, possibly before an earlier setTitle post.
     */
    public final void setSubtitle(String subtitle) {
        this.subtitle.setValue(subtitle);
    }
}
