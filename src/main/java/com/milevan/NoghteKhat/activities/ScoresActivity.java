/*
 * Shows the high-score table. It sets the shared typeface on the title, the error label and the
 * column headers, asks HighScore for the HighScoreDetail rows, and hands them to a SpecialAdapter
 * on the ListView. When there are no rows, the table parts are hidden and the error label is shown
 * instead.
 */
package com.milevan.NoghteKhat.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milevan.NoghteKhat.Global;
import com.milevan.NoghteKhat.HighScore;
import com.milevan.NoghteKhat.HighScoreDetail;
import com.milevan.NoghteKhat.R;
import com.milevan.NoghteKhat.SpecialAdapter;

import java.util.List;

public class ScoresActivity extends MasterActivity
{
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scores);
		
		//Find list
		ListView listScores = (ListView) findViewById(R.id.lstScores);
		
		//Find error message label
		TextView lblErrorMessage = (TextView) findViewById(R.id.lblErrorMessage);
		TextView lblScores = (TextView) findViewById(R.id.lblScores);
		
		TextView rowNoHeader 	= (TextView)findViewById(R.id.rowNoHeader);
		TextView titleHeader 	= (TextView)findViewById(R.id.titleHeader);
		TextView countHeader 	= (TextView)findViewById(R.id.countHeader);
		TextView scoreHeader 	= (TextView)findViewById(R.id.scoreHeader);
		
		//Set layout fonts
		lblErrorMessage.setTypeface(Global.mainTypeFace);
		lblScores.setTypeface(Global.mainTypeFace);
		rowNoHeader.setTypeface(Global.mainTypeFace);
		titleHeader.setTypeface(Global.mainTypeFace);
		scoreHeader.setTypeface(Global.mainTypeFace);
		countHeader.setTypeface(Global.mainTypeFace);
		
		//List items
		List<HighScoreDetail> highScores = getListData();
		listScores.setAdapter(new SpecialAdapter(this, highScores));
		
		//Each element layout
		LinearLayout lstScoresLayout = (LinearLayout)findViewById(R.id.lstScoresLayout);
		LinearLayout lstHeaderLayout = (LinearLayout)findViewById(R.id.lstHeaderLayout);
		View lstDividerView = findViewById(R.id.lstDividerView);
		// With at least one row, every table part is shown and the error label is removed from the
		// layout.
		if (highScores.size() > 0)
		{
			listScores.setVisibility(View.VISIBLE);
			lstScoresLayout.setVisibility(View.VISIBLE);
			lstHeaderLayout.setVisibility(View.VISIBLE);
			lstDividerView.setVisibility(View.VISIBLE);
			lblScores.setVisibility(View.VISIBLE);
			lblErrorMessage.setVisibility(View.GONE);
		}
		else
		{
			// Only the list is GONE. Its wrapper, header, divider and title are INVISIBLE, so they
			// still hold their layout space around the visible error label.
			listScores.setVisibility(View.GONE);
			
			lstScoresLayout.setVisibility(View.INVISIBLE);
			lstHeaderLayout.setVisibility(View.INVISIBLE);
			lstDividerView.setVisibility(View.INVISIBLE);
			lblScores.setVisibility(View.INVISIBLE);
			
			lblErrorMessage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Make and return list items of the high scores
	 * @param = -
	 * @return = High score summary 
	 */
	private List<HighScoreDetail> getListData() 
	{
		// A new HighScore is built on each call, with this activity as its context.
		return new HighScore(this).getHighScoreDetails();
	}
}
