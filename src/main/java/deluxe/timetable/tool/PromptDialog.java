package deluxe.timetable.tool;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import tobi.tools.timetable.R;

/**
 * Asks for one line of text. OK hands the text to onOkClicked, whose answer decides whether the
 * dialog closes; Cancel closes it.
 */
public abstract class PromptDialog extends AlertDialog {

	private final EditText input;

	public PromptDialog(Context context, int titleId, int messageId, String prefilled) {
		super(context);
		setTitle(titleId);
		setMessage(context.getString(messageId));
		input = new EditText(context);
		input.setText(prefilled);
		setView(input);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (OnClickListener) null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onOkClicked(input.getText().toString())) {
					dismiss();
				}
			}
		});
	}

	/**
	 * @return true to close the dialog
	 */
	public abstract boolean onOkClicked(String input);
}
