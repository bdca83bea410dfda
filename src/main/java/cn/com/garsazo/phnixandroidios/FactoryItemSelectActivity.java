/*
 * Lets the user pick a new value for one setting row on a wheel and returns the edited row to the
 * caller. The row arrives as a serializable extra under INTENT_TAG_VALUE, and its arrayForSelect
 * feeds the wheel, which opens at the entry matching the shown value. Confirming converts the pick
 * according to its value type; when a row was received, it becomes the result under
 * INTENT_TAG_RESULT_VALUE with result code 13. Cancelling finishes without setting a result.
 */
package cn.com.garsazo.phnixandroidios;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.garsazo.phnix.entity.ModelSingle;
import cn.com.garsazo.phnix.util.FTPUtils;
import cn.com.garsazo.phnix.util.PublicData;
import cn.com.garsazo.pickertime.WheelMainFactory;

public class FactoryItemSelectActivity extends Activity {

	private View timePicker1;
	private WheelMainFactory wheelMain;
	private ModelSingle modelSingle;
	private int position = -1;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		setContentView(R.layout.view_factory_pickerselect);

		FTPUtils.addOperationLog(getClass().getName());

		timePicker1 = findViewById(R.id.timePicker1);
		wheelMain = new WheelMainFactory(timePicker1, getApplicationContext());

		Intent intent = getIntent();
		modelSingle = (ModelSingle) intent
				.getSerializableExtra(INTENT_TAG_VALUE);
		
		// If the shown value is not in the choice list, the wheel opens at its first entry.
		position = modelSingle.arrayForSelect.indexOf(modelSingle
				.getValueShown());
		if (position == -1) {
			position = 0;
		}

		wheelMain.initDateTimePicker(modelSingle.arrayForSelect, position);

		Button buttonsure = (Button) findViewById(R.id.buttonsure);
		Button buttoncancle = (Button) findViewById(R.id.buttoncancle);

		buttonsure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FTPUtils.addOperationLog("buttonsure(click)--value:"
						+ wheelMain.getSelectValue());

				if (modelSingle != null) {

					if (modelSingle.mValueType == ModelSingle.VALUETYPE.TypeTemperature) {
						if (PublicData.shareIntance().isCentigrade) {
							modelSingle.setValue(wheelMain.getSelectValue()
									.replace(modelSingle.unit, ""));
						} else {
							
							// For a Fahrenheit display the pick is stored in Celsius: rows whose
							// number is in specialCategory are only scaled, while other rows also
							// lose the 32 offset. The text left after removing the unit must parse
							// as an integer.
							if(ModelSingle.specialCategory.indexOf(modelSingle.number) != -1){
								modelSingle
								.setValue(String.valueOf(F2CSpecial(Integer
										.valueOf(wheelMain.getSelectValue().replace(
												modelSingle.unit, "")))));
							}else {
								modelSingle
								.setValue(String.valueOf(F2C(Integer
										.valueOf(wheelMain.getSelectValue().replace(
												modelSingle.unit, "")))));
							}
						}
					} 
					else if (ModelSingle.VALUETYPE.TypeString == modelSingle.mValueType) {
						// String values are stored as picked, unit included, by direct field
						// assignment rather than through setValue.
						modelSingle.value = wheelMain.getSelectValue();
					}
					else {
						modelSingle.setValue(wheelMain.getSelectValue()
								.replace(modelSingle.unit, ""));
					}

					Intent intent = new Intent();
					intent.putExtra(INTENT_TAG_RESULT_VALUE, modelSingle);
					setResult(INTENT_TAG_RESULT_CODE, intent);
				}

				finish();
			}
		});

		buttoncancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FTPUtils.addOperationLog("buttoncancle");

				finish();
			}
		});
	}

	private float F2C(int values) {
		// For example, 50 gives (50 - 32) * 5 / 9 = 10.0, which the caller stores as "10.0".
		return (values - 32.0f) * 5.0f / 9.0f;
	}
	
	private String F2CSpecial(int values){
		// There is no 32 offset, and the result is rounded: 18 gives 10, and 10 gives 5.56, which
		// rounds to 6.
		float temp = values * 5.0f / 9.0f;
		return String.valueOf(Math.round(temp));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public static final String INTENT_TAG_VALUE = "INTENT_TAG_VALUE";
	public static final String INTENT_TAG_RESULT_VALUE = "INTENT_TAG_RESULT_VALUE";
	public static final int INTENT_TAG_RESULT_CODE = 13;
}
