/*
 * Declares item lookup by position, a real item count and replacement of the whole item list.
 */
package telderia.com.infobidding.circleviewpager.adapter;

import java.util.List;

public interface BaseCycleAdapterInterface<Item> {
    Item getItemObject(int position);

    int getRealCount();

    void setItems(List<Item> items);
}
