package com.RaldaDex.PassoTime;

/**
 * Refreshes the wall list on the UI thread after page details are merged.
 */
class Wall_23_1_1 implements Runnable {

    Wall_23_1_1()
    {
    }

    public void run()
    {
        Wall.wall_post_adapter.notifyDataSetChanged();
    }
}
