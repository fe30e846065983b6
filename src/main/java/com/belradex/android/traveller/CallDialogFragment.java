/*
 * Each time it starts, this fragment shows an alert saying that the travel could not be loaded.
 * Its OK button clears the application's indDataGetError flag and hides the child_iti_fragment2
 * view in the hosting activity.
 */
package com.belradex.android.traveller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/***** 
 * 
 * CallDialogFragment
 * 
 * used to set alert dialog
 * 
 */




public class CallDialogFragment extends Fragment {
	
   /**
    * Inflates fragment_call_dialog; the alert itself is built in onStart.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // Inflate the layout of this fragment
       return inflater.inflate(R.layout.fragment_call_dialog,container, false);
   }
  
  
  AppDelegate delegate;
  AlertDialog alert;
  
  @Override
  public void onStart() {
      super.onStart();
      
      // The hosting application must be an AppDelegate, or this cast throws.
      delegate = (AppDelegate) getActivity().getApplication();
      
      String overAlTitle = "Can not Load Travel";
      String overAlMsg = "Can not load this travel. It is too long or over sea, try another points.";
      String overOK = "OK";
      
    	  
      	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	builder.setTitle(overAlTitle)
    	       .setMessage(overAlMsg)
    	       .setNegativeButton(overOK, new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int id) {
    						// User cancelled the dialog
    						dialog.cancel();
    						// Resets the flag that AppDelegate raises when a route yields no
    						// waypoints.
    						delegate.indDataGetError = 0;
    						getActivity().findViewById(R.id.child_iti_fragment2).setVisibility(View.INVISIBLE);
    						
    					}
    				});
        alert = builder.create();
        alert.show();
   };

  // The dialog goes with the screen; onStart shows it again.
  @Override
  public void onStop() {
      super.onStop();
      alert.dismiss();
  }
    
  
}
