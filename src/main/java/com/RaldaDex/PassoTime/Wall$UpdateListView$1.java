package com.RaldaDex.PassoTime;

/**
 * Refreshes the wall list on the UI thread, only if the adapter exists.
 */
class Wall$UpdateListView$1
        implements Runnable
{

    Wall$UpdateListView$1(Wall.UpdateListView updater)
    {
    }

    public void run()
    {
        if(Wall.wall_post_adapter != null)
            Wall.wall_post_adapter.notifyDataSetChanged();
    }
}
