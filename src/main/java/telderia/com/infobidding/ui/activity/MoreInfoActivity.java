/*
 * Shows a form with name and address fields and a confirm label, and registers the activity itself
 * as the label's click listener; onClick then dispatches on the clicked view's id.
 */
package telderia.com.infobidding.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import telderia.com.infobidding.R;

public class MoreInfoActivity extends Activity implements View.OnClickListener {
    EditText name_et;
    EditText address_et;
    TextView confirm_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moreinfo);
        InitView();
    }

    /**
     * The views must be looked up after setContentView, which onCreate calls first; before that,
     * findViewById finds no views.
     */
    private void InitView() {
        name_et = (EditText) findViewById(R.id.name_et);
        address_et = (EditText) findViewById(R.id.address_et);
        confirm_txt = (TextView) findViewById(R.id.confirm_txt);
        confirm_txt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.confirm_txt:

                break;

            default:
                break;
        }
    }
}
