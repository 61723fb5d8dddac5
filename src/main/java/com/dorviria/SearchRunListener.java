/*
 * Turns the current search filters into a query condition. If the condition is not empty, it opens
 * the entry list with request type 3, label id -1, the clause, its arguments and a description. An
 * empty clause only shows a short toast.
 */
package com.dorviria;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dorviria.data.MyApp;

class SearchRunListener implements View.OnClickListener {
	final ViewSearch search;

	SearchRunListener(ViewSearch s)
	{
		search=s;
	}
	
	public void onClick(View v)
	{
		
		// This must run first, because the length check and the extras below read the fields it
		// fills.
		search.buildWhereClause();
		
		if (search.whereClause.length() == 0){
			Toast.makeText(search, "Cannot run search.\nNo selection condition given.",Toast.LENGTH_SHORT).show();
		}
		else
		{
			if (MyApp.debug)
			{
				Log.e("EditNote1","Srch Condition: "+ search.whereClause+"\n"+ search.selectionArgs+"\n"+ search.description);
			}
		
			Intent intent =new Intent(search, ListEntry.class);
			intent.putExtra("mExtraRequestType", 3);
			intent.putExtra("mExtraLabelId", -1L);
			intent.putExtra("mExtraSearchSelStr", search.whereClause);
			intent.putExtra("mExtraSearchSelArgs", search.selectionArgs);
			intent.putExtra("mExtraSearchSelDesc", search.description);

			search.startActivity(intent);
		}
	}
}
