package com.RaldaDex.PassoTime;

/**
 * Refreshes the wall list on the UI thread when the page query returns nothing.
 */
class Wall_23_1_2 implements Runnable {

    Wall_23_1_2()
    {
    }

    public void run()
    {
        Wall.wall_post_adapter.notifyDataSetChanged();
    }
}
