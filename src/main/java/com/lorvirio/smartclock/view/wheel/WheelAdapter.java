package com.lorvirio.smartclock.view.wheel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Row source of a WheelView. Subclasses bind one data item in bindView; the list positions that
 * WheelView asks for are turned into data indexes here. Without loop the list has wheelSize / 2
 * blank rows before and after the data, so the first and last items can reach the centre. With
 * loop the list is practically endless and position p shows item p % size.
 */
public abstract class WheelAdapter<T> extends BaseAdapter {

    protected List<T> list;

    private boolean loop = false;
    private int wheelSize = 3;

    final void setData(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    final void setLoop(boolean loop) {
        this.loop = loop;
        notifyDataSetChanged();
    }

    final void setWheelSize(int wheelSize) {
        this.wheelSize = wheelSize;
        notifyDataSetChanged();
    }

    final int getDataCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Data index shown at a list position, or -1 for a blank edge row.
     */
    final int toDataIndex(int position) {
        int size = getDataCount();
        if (size == 0) {
            return -1;
        }
        if (loop) {
            return position % size;
        }
        int index = position - wheelSize / 2;
        return index >= 0 && index < size ? index : -1;
    }

    /**
     * List position that puts the data index in the top row, so that it shows in the centre.
     */
    final int toTopPosition(int index) {
        if (loop) {
            int size = getDataCount();
            // A multiple of size, so that position base + index shows item index.
            int base = Integer.MAX_VALUE / 2 / size * size;
            return base + index - wheelSize / 2;
        }
        return index;
    }

    @Override
    public int getCount() {
        int size = getDataCount();
        if (size == 0) {
            return 0;
        }
        return loop ? Integer.MAX_VALUE : size + wheelSize / 2 * 2;
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = toDataIndex(position);
        // A blank edge row is bound to the first item and hidden, so it keeps the row height.
        View view = bindView(index < 0 ? 0 : index, convertView, parent);
        view.setVisibility(index < 0 ? View.INVISIBLE : View.VISIBLE);
        return view;
    }

    public abstract View bindView(int position, View convertView, ViewGroup parent);
}
