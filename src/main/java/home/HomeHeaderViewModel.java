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

    /**
     * Only the three text fields get starting values. busy, progressVisible and enabled hold none
     * until set.
     */
    public HomeHeaderViewModel() {
        title.k("");
        subtitle.k("");
        footer.k("");
    }

    public final void setProgressVisible(boolean visible) {
        progressVisible.l(visible);
    }

    public final void setFooter(String footer) {
        this.footer.l(footer);
    }

    public final void setTitle(String title) {
        this.title.l(title);
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle.k(subtitle);
    }
}
