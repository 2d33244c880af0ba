package sss.taxi.client;

import java.util.TimerTask;

/**
 * run() executes on the Timer's own thread, not the UI thread.
 */
class StatusTimerTask extends TimerTask {

    StatusTimerTask() {
        super();
    }    
    
    @Override
    public void run()
    {
        // Poll the server for status only while no car is being awaited
        if (MainActivity.z_car_wait == 0)
        {
            MainActivity.send_cmd("new_android_status|"+MainActivity.my_id);
        }

    }
}
