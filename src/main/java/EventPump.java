import java.util.Vector;

public class EventPump extends Thread
{

    static Vector queue;
    static boolean active = false;
    static boolean idle = false;
    static int cycles = 0;


    /********************************************************************************/
    /********************************************************************************/


    public static void enqueue(int k)
    {
        // Created on first enqueue; run() copes with a null queue.
        if (queue == null) queue = new Vector(1,1);
        queue.addElement(new Integer(k));
    }   


    public static void dispatch(int k)
    {
        // Negative event codes are dropped.
        if (k >= 0) Host.handleEvent(k);
    }
        


    /********************************************************************************/
    /********************************************************************************/


    // Drains the queued events every 50 ms unless the host is suspended.
    public void run()
    {
      for ( ; ; ) {
        // An exception ends only the current cycle, not the thread.
        try {
	    cycles++;
            idle = false;
            active = true;
            int n = 0;
            if (queue != null) n = queue.size();
            if (n > 0 && !Host.suspended) {
                for (int i = 0; i < n; i++) {
                    // Always takes the head and removes it before the Host calls, so an event
                    // whose handler throws is not taken again. n is fixed beforehand, so events
                    // enqueued during the drain wait for the next cycle.
                    int k = ((Integer) queue.elementAt(0)).intValue();
                    queue.removeElementAt(0);
                    Host.onEventStart(k);
                    Host.onEventEnd(k);
                }
            }        
            if (Host.suspended) Host.handleSuspended();
            idle = true;
	    Thread.sleep(50);
        }
        catch (Exception e) { }
      }
    }





} // end class
