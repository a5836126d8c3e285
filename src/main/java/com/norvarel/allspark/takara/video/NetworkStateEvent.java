/*
 * Bus event carrying an int network state; the controller acts on the values 1 and 2.
 */
package com.norvarel.allspark.takara.video;

public class NetworkStateEvent {

    private int state;

    public NetworkStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

}
