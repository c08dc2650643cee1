/*
 * Collects a key typed as two five-character segments and passes it to a caller-supplied listener.
 * One TextWatcher on both boxes moves focus to the second box once the first holds five
 * characters, and enables OK only while both hold five. On OK the segments are joined with a
 * hyphen and trimmed, then the listener checks them for the given keyType and either receives the
 * key or a toast appears. Cancel calls dialogCanceled. The view is built in onCreate and released
 * in onStop.
 */
package com.jaldalio.drivingExam.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldalio.drivingExam.R;

public class KeyDialogD extends AlertDialog implements  
DialogInterface.OnCancelListener, DialogInterface.OnClickListener , TextWatcher {
	private int keyType;
    private View keyView;        
    private String _text;
    private OnKeyDialogFinished dlistener;
	String id;
    
    public interface OnKeyDialogFinished {
            // Called when a key has been entered.
            public void keyEntered(KeyDialogD dialog, String key);
            // Called when the dialog is canceled.
            public void dialogCanceled(KeyDialogD dialog);
            /**
             * Decides whether the trimmed key is accepted for the keyType given to the
             * constructor; false leads to a toast instead of keyEntered.
             */
            public boolean isCorrectLength(int type, String key);
            public String getErrorMessage();
    }
    /**
     * keyType is passed back to isCorrectLength, and id is shown in the deviceIds text.
     */
    public KeyDialogD(Context context, String id, int keyType, OnKeyDialogFinished listener) {
            super(context);
            this.id=id;
            this.keyType = keyType;
            dlistener = listener;
    }
    
    /*
     *  Return the first segment edittext control.
     */
    private TextView firstInput() {
            return (TextView)keyView.findViewById(R.id.keyInputEdit1);
    } 
    
    /*
     *  Return the second segment edittext control.
     */
    private TextView secondInput() {
            return (TextView)keyView.findViewById(R.id.keyInputEdit2);
    }
    
      /*
     *  TextWatcher methods.
     */
    @Override
    public void afterTextChanged(Editable s) {
            // The first box is the reference for both boxes, since they share this one watcher.
            TextView currentInput = firstInput();
            /*
             *  Only act when the currentInput object is getting input.
             */
            if ( s == currentInput.getEditableText() &&
                            currentInput.getSelectionStart() != currentInput.getSelectionEnd() &&
                            currentInput.getSelectionStart() != 5 ) return;
            // Reached unless the change was in the first box while it holds a non-empty selection
            // not starting at index 5; for example, a selection from 0 to 5 returns early, while a
            // collapsed caret goes on.
            Button btn = getButton(DialogInterface.BUTTON_POSITIVE);
            /*
             *  Go ahead and move to the next one
             */
            if (currentInput.getText().length() == 5 )
                    secondInput().requestFocus();
        
            
             // Re-evaluated after every edit in either box: 5 and 5 characters enable OK, and
             // deleting one character from either box disables it again.
             if (firstInput().getText().length() == 5  && secondInput().getText().length() == 5 )
                btn.setEnabled(true);
             else
                   btn.setEnabled(false);
            		
          }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
     
    
    
    
    /*
     *  Reset the text field
     */
    public void clearFields() {
            // Clearing both boxes fires afterTextChanged, which disables OK.
            firstInput().setText("");
            secondInput().setText("");
          
            
    }
    
    /*
     *  Retrieve the key
     */
    public String getKey() 
	{
		// The key is the two segments joined by a hyphen.
		StringBuffer key = new StringBuffer();
		// Example: ABCDE and FGHIJ give ABCDE-FGHIJ, eleven characters.
		key.append(firstInput().getText().toString());
		key.append("-");
		key.append(secondInput().getText().toString());
		
		return key.toString();
	}    
	/*
     *  Override the cancel listener.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
            if ( dlistener != null ) {
            }
    }
    
    /*
     *  Override on clicks.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
            switch (which ) {
            case DialogInterface.BUTTON_POSITIVE:
                    // dlistener must be non-null before either button is pressed, as both branches
                    // call it directly; trimming removes only outer whitespace, so the hyphen
                    // stays.
                    _text = getKey().trim();
                    if ( dlistener.isCorrectLength(keyType, _text)) { 
                    dlistener.keyEntered(this,  _text);
                    }
                    else
                    {
                     Toast.makeText(getContext(),"Short Code",Toast.LENGTH_LONG).show();
                     dismiss();
                    }
                    break;
                    
            case DialogInterface.BUTTON_NEGATIVE:
                    dlistener.dialogCanceled(this);
                                  
                    break;
            }           
     
    }
    
    /*
     *  Wire-up the program's listeners, etc.
     */
    @Override
    public void onCreate( Bundle savedInstanceState) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            keyView = inflater.inflate(R.layout.key_input, null);
            // View, title and buttons are set before super.onCreate because AlertDialog's onCreate
            // builds its window from them; this dialog handles both button clicks itself.
            setView(keyView);
            setTitle(R.string.enter_key);
            setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.ok),this);
            setButton(DialogInterface.BUTTON_NEGATIVE,getContext().getString(R.string.cancel),this);
            // Focusing the first box selects its whole text, so typing replaces an earlier
            // segment.
            firstInput().setSelectAllOnFocus(true);

            firstInput().addTextChangedListener(this);
            secondInput().addTextChangedListener(this);
            
            TextView tv= (TextView) keyView.findViewById(R.id.deviceIds);
            tv.setText(id);
            setOnCancelListener(this);
            super.onCreate(savedInstanceState);

    }
    
    /*
     * @see android.app.Dialog#onStart()
     */
    @Override
    public void onStart() {
            // OK starts disabled; only afterTextChanged enables it, once both segments are full.
            getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    }

    /*
     *  Clean up the listeners, etc.
     */
    @Override
    public void onStop() {
            super.onStop();
            setOnCancelListener(null);
            // From here on firstInput, secondInput, getKey and clearFields cannot be used, because
            // they look up their views through keyView.
            keyView = null;
    }
  
}
