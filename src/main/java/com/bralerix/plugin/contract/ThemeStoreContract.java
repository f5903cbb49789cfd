/*
 * Pairs a store screen that shows item lists with a presenter the screen is given and can start,
 * resume and ask for more items.
 */
package com.bralerix.plugin.contract;

import com.bralerix.plugin.request.model.Item;

import java.util.List;

public interface ThemeStoreContract {

    interface View {
        void setLoader(Presenter loader);

        void showItems(List<Item> items);
    }

    interface Presenter {
        void start();

        void resume();

        void loadMore();
    }
}
