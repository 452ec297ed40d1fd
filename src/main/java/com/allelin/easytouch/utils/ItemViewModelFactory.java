/*
 * Turns a list of KeyItemInfo entries into ItemViewModel objects, copying icon, data, title and
 * type, parsing the data into an int key for key-type items, and recording each item's list index
 * as its position.
 */
package com.allelin.easytouch.utils;

import com.allelin.easytouch.view.model.ItemViewModel;

import java.util.ArrayList;
import java.util.List;

public class ItemViewModelFactory {

    public List<ItemViewModel> convertFromInfosToModels(List<KeyItemInfo> keyItemInfos) {
        List<ItemViewModel> itemViewModels = new ArrayList<>();
        for (int i=0;i<keyItemInfos.size();i++) {
            // Null entries stay null, so each model keeps its source index; [a, null, b] gives
            // [model a at 0, null, model b at 2].
            if (keyItemInfos.get(i) !=null) {
                itemViewModels.add(convertFromInfoToModel(keyItemInfos.get(i),i));
            } else itemViewModels.add(null);

        }
        return itemViewModels;
    }

    public ItemViewModel convertFromInfoToModel(KeyItemInfo keyItem, int position) {
        ItemViewModel itemModel = new ItemViewModel();
        itemModel.setItemDrawable(keyItem.getIcon());
        itemModel.setItemData(keyItem.getData());
        itemModel.setItemLabel(keyItem.getTitle());
        itemModel.setItemType(keyItem.getType());
        // For TYPE_KEY the data string must be a decimal integer. Integer.parseInt throws
        // NumberFormatException on any other text or on null.
        if (keyItem.getType()==KeyItemInfo.TYPE_KEY) {
            itemModel.setItemKey(Integer.parseInt(keyItem.getData()));
        }
        itemModel.setPosition(position);
        return itemModel;
    }
}
