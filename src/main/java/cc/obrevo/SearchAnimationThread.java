/*
 * Draws a radar sweep on the search screen with five concentric circles, lit one at a time from
 * circle70 out to circle270 and then all dark. The loop never ends and runs on this worker thread.
 * Each step sleeps first and then recolors, so a step's delay is how long the previous state stays
 * visible.
 */
package cc.obrevo;

final class SearchAnimationThread extends Thread{

	final SearchActivity activity;
	
	
	SearchAnimationThread(SearchActivity activity){
		this.activity = activity;
	}
	
	 /**
	  * A full cycle is five loop passes and 1800 ms. It stays dark for 800 ms before circle70
	  * lights, then waits 200 ms before each of circle120, circle170, circle220 and circle270, and
	  * 200 ms more before all go dark.
	  */
	 public  void run() {
	        // count is raised before it is tested, so the first pass has remainder 1 and lights
	        // circle120. circle70 first lights on the fifth pass, after 800 ms.
	        int count = 0;
	        // Nothing inside the loop exits it; an interrupt is caught below and the loop goes on.
	        while (true) {
	            count++;
	            try {
	                // Remainder 0 follows remainder 4's dark step, so its 800 ms sleep is the
	                // pause between sweeps.
	                if (0 == (count % 5)) {
	                    Thread.sleep(800);
	                    // Each step sets all five colors, so every state is complete whatever the
	                    // previous step left. Colors are read from resources on every step.
	                    activity.circle70.setColor(activity.getResources().getColor(R.color.radar_indicator));
	                    // postInvalidate is used because this code runs off the UI thread; it
	                    // schedules the redraw there.
	                    activity.circle70.postInvalidate();
	                    activity.circle120.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle120.postInvalidate();
	                    activity.circle170.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle170.postInvalidate();
	                    activity.circle220.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle220.postInvalidate();
	                    activity.circle270.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle270.postInvalidate();

	                } else if (1 == (count % 5)) {
	                    Thread.sleep(200);
	                    activity.circle70.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle70.postInvalidate();
	                    activity.circle120.setColor(activity.getResources().getColor(R.color.radar_indicator));
	                    activity.circle120.postInvalidate();
	                    activity.circle170.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle170.postInvalidate();
	                    activity.circle220.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle220.postInvalidate();
	                    activity.circle270.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle270.postInvalidate();
	                } else if (2 == (count % 5)) {
	                    Thread.sleep(200);
	                    activity.circle70.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle70.postInvalidate();
	                    activity.circle120.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle120.postInvalidate();
	                    activity.circle170.setColor(activity.getResources().getColor(R.color.radar_indicator));
	                    activity.circle170.postInvalidate();
	                    activity.circle220.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle220.postInvalidate();
	                    activity.circle270.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle270.postInvalidate();
	                } else if (3 == (count % 5)) {
	                    Thread.sleep(200);
	                    activity.circle70.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle70.postInvalidate();
	                    activity.circle120.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle120.postInvalidate();
	                    activity.circle170.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle170.postInvalidate();
	                    activity.circle220.setColor(activity.getResources().getColor(R.color.radar_indicator));
	                    activity.circle220.postInvalidate();
	                    activity.circle270.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle270.postInvalidate();
	                } else {
	                    // Remainder 4 makes two timed steps in one pass: circle270 lights after
	                    // 200 ms, then every circle turns transparent 200 ms later.
	                    Thread.sleep(200);
	                    activity.circle70.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle70.postInvalidate();
	                    activity.circle120.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle120.postInvalidate();
	                    activity.circle170.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle170.postInvalidate();
	                    activity.circle220.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle220.postInvalidate();
	                    activity.circle270.setColor(activity.getResources().getColor(R.color.radar_indicator));
	                    activity.circle270.postInvalidate();
	                    Thread.sleep(200);
	                    activity.circle70.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle70.postInvalidate();
	                    activity.circle120.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle120.postInvalidate();
	                    activity.circle170.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle170.postInvalidate();
	                    activity.circle220.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle220.postInvalidate();
	                    activity.circle270.setColor(activity.getResources().getColor(R.color.transparent));
	                    activity.circle270.postInvalidate();
	                }

	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            }
	        }
	    }

}
