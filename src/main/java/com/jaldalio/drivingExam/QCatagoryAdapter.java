/*
 * Feeds a list view with question categories, shown as grade rows. The constructor loads the whole
 * list once, and getCount, getItem and getView all read that same snapshot. Later database changes
 * therefore appear only in a new adapter.
 */
package com.jaldalio.drivingExam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldalio.drivingExam.R;

import com.jaldalio.drivingExam.Entities.QuestionCategory;
import com.jaldalio.drivingExam.ui.QuestionsDB;
import com.jaldalio.drivingExam.util.ViewObjects;

import java.util.List;

public class QCatagoryAdapter extends BaseAdapter {

 private Context mContext;
 private List <QuestionCategory>mlistGrade;
 /**
  * Field initializers run before the constructor body, so QuestionsDB.dbHelper must already be set
  * when the adapter is built.
  */
 private QuestionsDB qdb = QuestionsDB.dbHelper;
 public QCatagoryAdapter(Context c){
     mlistGrade = qdb.getAllGradess();
    mContext = c;
 }


    @Override
    public int getCount() {
           return mlistGrade.size();
    }

    @Override
    public Object getItem(int position) {
        return mlistGrade.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is passed in, and inflates grade_list only otherwise.
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(mContext);
            convertView = li.inflate(R.layout.grade_list, parent, false);
        }
        // The row is tagged with its position and the text view with the category id as a string.
        // For example, category 4 named "Signs" shows "4 Signs" with the tag "4".
        convertView.setTag(new Integer(position));
        TextView detailText = convertView.findViewById(R.id.txtGrade);
        QuestionCategory cat = mlistGrade.get(position);
        int id = cat.getId();
        detailText.setText(id + " " + cat.getCategoryName());
        detailText.setTag(String.valueOf(id));

        detailText.setTypeface(ViewObjects.tf_main);
        return (convertView);
    }
}
