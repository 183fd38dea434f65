/*
 * Enforces a timeout on the version check by counting releaseCountdown down once per second and
 * reporting state 2 if it reaches zero before CheckUpdateThread sets checkFinished. Example: with
 * 60 set by startCheckUpdate and a reply after about ten seconds, the loop breaks with the count
 * near 50 and nothing is reported.
 */
package com.zs108.update;

import com.zs108.network.Logger;

final class ReleaseTimerThread extends Thread {
	  
	final UpdateManager updateManager;
		
		ReleaseTimerThread(UpdateManager manager)
		{
			this.updateManager = manager;
	}
    @Override
    public final void run() { 	
    		while(updateManager.releaseCountdown>0)
    		{      
    		 // Once the check thread has claimed the reply, the timer leaves at once.
    		 if(!updateManager.noDealCheckUpdate)
                 {           
    			   updateManager.releaseCountdown--;   
    			   Logger.log("releaseTime = "+updateManager.releaseCountdown);
    			   if(updateManager.checkFinished)
    				   break;
    			   try {
					      sleep(1000);
				     } catch (InterruptedException e) {
					 e.printStackTrace();
				 }		 
                  }
    	 	    	  
              else 
    	 		    break;
    	 	} 
    	   Logger.log("releaseTime111 = "+updateManager.releaseCountdown);                
    	   // A count still above zero means the loop ended early because the check finished or was
    	   // claimed.
    	   if(updateManager.releaseCountdown<=0){		             
    		   // only a timeout makes the check thread drop its late result
    		   updateManager.noDealCheckUpdate= true;
    		   Logger.log("releaseTime222 = "+updateManager.releaseCountdown);
    		   updateManager.listener.onUpdateState(2);
    	   }
    }
}
