package com.RaldaDex.PassoTime;

/**
 * Refreshes the wall list on the UI thread when the page query fails.
 */
class Wall_23_1_3
        implements Runnable
{

    Wall_23_1_3()
    {
    }

    public void run()
    {
        Wall.wall_post_adapter.notifyDataSetChanged();
    }
}
