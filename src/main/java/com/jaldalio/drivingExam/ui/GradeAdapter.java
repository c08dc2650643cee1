/*
 * Feeds a list view with question categories fetched from edb, showing each as its id followed by
 * its name in the main typeface. setUpdata must run, with edb assigned, before the adapter is
 * used, since getCount reads the list directly.
 */
package com.jaldalio.drivingExam.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldalio.drivingExam.R;

import com.jaldalio.drivingExam.Entities.QuestionCategory;
import com.jaldalio.drivingExam.util.ViewObjects;

import java.util.ArrayList;

public class GradeAdapter extends BaseAdapter
{
    
    public ArrayList<QuestionCategory> mlistGrade;    
    private Context mContext;   
    public ExamDataManager edb; 
    public QuestionsDB qdb;
    public GradeAdapter(Context context)
    {
        mContext = context;
      
    }
    /**
     * Loads only when the list is missing or empty, so later calls keep the existing rows instead
     * of querying again.
     */
    public void setUpdata()
    {
        if(mlistGrade == null || mlistGrade.size()<= 0)
        {
		    mlistGrade = new ArrayList<QuestionCategory>(); 
		   
            mlistGrade.addAll(edb.getAllGradess());
			
			
        }                   
    }
    @Override
    public int getCount()
    {
        return mlistGrade.size();
    }
    @Override
    public Object getItem(int position)
    {
        return mlistGrade.get(position);
    }
    @Override
    public long getItemId(int position)
    {
        return 0;
    }
   
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {        
        QuestionCategory entry = (QuestionCategory) getItem(position);

		if (entry == null) {
            entry = mlistGrade.get(position);
        }
         // Recycled rows are reused as they are. Only text, tags and typeface are rewritten below,
         // so anything else set on a row carries over.
         if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.grade_list, parent, false);
           
			
        }
        // The row's tag holds the position, while the text view's tag holds the category id as a
        // string.
        convertView.setTag(new Integer(position));
		
        TextView txt = (TextView)convertView.findViewById(R.id.txtGrade);
		  int categoryId = entry.getId();
        txt.setText(categoryId + " " + entry.getCategoryName());
		 // Only category 3 gets an extra fixed suffix appended after its name.
		 if(categoryId==3)
				          {
				             txt.append("(\u1263\u1303\u1305)");
				          }
		txt.setTag(String.valueOf(categoryId));
		txt.setTypeface(ViewObjects.tf_main);
		
        return convertView;
    }
}
