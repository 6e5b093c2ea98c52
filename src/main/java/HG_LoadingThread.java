/**
 * Runs the canvas's resource loading on a worker thread, passing along the state to use once
 * loading ends.
 */
public class HG_LoadingThread implements Runnable {
    HG_Canvas callBackObject = null;
    int afterLoadingState = -1;
    int percentageDone = 0;
    
    public HG_LoadingThread(HG_Canvas callBackObj, int state){
        callBackObject = callBackObj;
        afterLoadingState = state;
    }
    public void run(){
        if(callBackObject != null){
            callBackObject.loadResources(afterLoadingState);
        }
        // Set even without a canvas, so progress reads as complete either way.
        percentageDone = 100;
    }
}
