package com.RaldaDex.PassoTime;

/**
 * Refreshes the wall list on the UI thread; the adapter is not null-checked.
 */
class Wall$UpdateListViewBroadcast$1
        implements Runnable
{

    Wall$UpdateListViewBroadcast$1(Wall.UpdateListViewBroadcast broadcast)
    {
    }

    public void run()
    {
        Wall.wall_post_adapter.notifyDataSetChanged();
    }
}
