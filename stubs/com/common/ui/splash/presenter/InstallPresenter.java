// Replacement for the maker's shared library: what an install-screen presenter does.
package com.common.ui.splash.presenter;

public interface InstallPresenter {
    void show();

    void hide();

    void onResume();

    void onDestroy();
}
