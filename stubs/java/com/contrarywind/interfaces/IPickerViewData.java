/*
 * Replacement for Android-PickerView's IPickerViewData (wheelview module), written for this project:
 * an item that gives the options picker the text to show for it.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
