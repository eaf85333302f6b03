package com.RaldaDex.PassoTime;

/**
 * Refreshes the wall list on the UI thread when no posts belong to a page.
 */
class Wall_23_2 implements Runnable {

    Wall_23_2()
    {
    }

    public void run()
    {
        Wall.wall_post_adapter.notifyDataSetChanged();
    }
}
