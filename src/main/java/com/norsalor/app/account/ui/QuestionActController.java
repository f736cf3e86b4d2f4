/*
 * Runs a twelve-question risk questionnaire on an activity's layout. initView looks up the radio
 * groups and buttons, then attaches one listener per group that turns the checked button into a
 * score stored in num1 through num12. The submit button checks that every question has a score and
 * adds the scores into numall. It then picks one of five labels by the band the total falls in and
 * shows it in an AlertDialog. Tapping that dialog's button passes the total as text to sendScore,
 * which saves it through the account manager and finishes the activity on success.
 */
package com.norsalor.app.account.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norsalor.app.R;
import com.norsalor.common.base.BaseActivity;
import com.norsalor.common.base.BaseController;
import com.norsalor.common.manager.ICallBack;
import com.norsalor.common.util.CommUtils;
import com.norsalor.common.view.LoadingDialog;
import com.norsalor.model.ResultVo;
import com.norsalor.model.NorsaLorManagerFactory;

/**
 * Binds to one BaseActivity and keeps a reference to every group and option button, so each
 * listener can compare the checked id against a button's id. Scores are held in fields as the user
 * answers; they are not read back from the groups when the user submits.
 */
public class QuestionActController extends BaseController {

	private Button submit;
	/**
	 * One group per question. Each group gets its own listener class below, and that listener
	 * writes only its own score field.
	 */
	private RadioGroup radioGroup1;
	private RadioGroup radioGroup2;
	private RadioGroup radioGroup3;
	private RadioGroup radioGroup4;
	private RadioGroup radioGroup5;
	private RadioGroup radioGroup6;
	private RadioGroup radioGroup7;
	private RadioGroup radioGroup8;
	private RadioGroup radioGroup9;
	private RadioGroup radioGroup10;
	private RadioGroup radioGroup11;
	private RadioGroup radioGroup12;
	/**
	 * Option buttons are named radioButton followed by the question number and then the option
	 * number. Question 1 has six options, question 12 has two, and the others have five each.
	 */
	private RadioButton radioButton11;
	private RadioButton radioButton12;
	private RadioButton radioButton13;
	private RadioButton radioButton14;
	private RadioButton radioButton15;
	private RadioButton radioButton16;
	private RadioButton radioButton21;
	private RadioButton radioButton22;
	private RadioButton radioButton23;
	private RadioButton radioButton24;
	private RadioButton radioButton25;
	private RadioButton radioButton31;
	private RadioButton radioButton32;
	private RadioButton radioButton33;
	private RadioButton radioButton34;
	private RadioButton radioButton35;
	private RadioButton radioButton41;
	private RadioButton radioButton42;
	private RadioButton radioButton43;
	private RadioButton radioButton44;
	private RadioButton radioButton45;
	private RadioButton radioButton51;
	private RadioButton radioButton52;
	private RadioButton radioButton53;
	private RadioButton radioButton54;
	private RadioButton radioButton55;
	private RadioButton radioButton61;
	private RadioButton radioButton62;
	private RadioButton radioButton63;
	private RadioButton radioButton64;
	private RadioButton radioButton65;
	private RadioButton radioButton71;
	private RadioButton radioButton72;
	private RadioButton radioButton73;
	private RadioButton radioButton74;
	private RadioButton radioButton75;
	private RadioButton radioButton81;
	private RadioButton radioButton82;
	private RadioButton radioButton83;
	private RadioButton radioButton84;
	private RadioButton radioButton85;
	private RadioButton radioButton91;
	private RadioButton radioButton92;
	private RadioButton radioButton93;
	private RadioButton radioButton94;
	private RadioButton radioButton95;
	private RadioButton radioButton101;
	private RadioButton radioButton102;
	private RadioButton radioButton103;
	private RadioButton radioButton104;
	private RadioButton radioButton105;
	private RadioButton radioButton111;
	private RadioButton radioButton112;
	private RadioButton radioButton113;
	private RadioButton radioButton114;
	private RadioButton radioButton115;
	private RadioButton radioButton121;
	private RadioButton radioButton122;

	/**
	 * Score for question 1, and likewise for num2 to num11. A value of 0 marks the question as
	 * unanswered, which works because none of the options for questions 1 to 11 scores 0.
	 */
	private int num1;
	private int num2;
	private int num3;
	private int num4;
	private int num5;
	private int num6;
	private int num7;
	private int num8;
	private int num9;
	private int num10;
	private int num11;
	/**
	 * Question 12's first option scores 0, so this field starts at 1 as its unanswered marker; its
	 * listener never assigns 1.
	 */
	private int num12;
	/**
	 * Total computed at submit time. The dialog button callbacks read this field when tapped, so
	 * they send the total from the latest submit.
	 */
	private int numall;


	/**
	 * Only hands the activity to BaseController; no views are looked up here, since that happens
	 * in initView.
	 */
	public QuestionActController(BaseActivity act) {
		super(act);
	}

	/**
	 * Resets every score to its unanswered marker, so each call starts an empty questionnaire. It
	 * has to run after the activity's layout holding these ids is in place, because every lookup
	 * goes through currAct.findViewById.
	 */
	protected void initView(){
		num1 = 0;
		num2 = 0;
		num3 = 0;
		num4 = 0;
		num5 = 0;
		num6 = 0;
		num7 = 0;
		num8 = 0;
		num9 = 0;
		num10 = 0;
		num11 = 0;
		// The marker for question 12 is 1, not 0, because 0 is one of its real answers.
		num12 = 1;

		submit = (Button)currAct.findViewById(R.id.btn_submit);
		radioGroup1 = (RadioGroup)currAct.findViewById(R.id.radioGroup1);
		radioGroup2 = (RadioGroup)currAct.findViewById(R.id.radioGroup2);
		radioGroup3 = (RadioGroup)currAct.findViewById(R.id.radioGroup3);
		radioGroup4 = (RadioGroup)currAct.findViewById(R.id.radioGroup4);
		radioGroup5 = (RadioGroup)currAct.findViewById(R.id.radioGroup5);
		radioGroup6 = (RadioGroup)currAct.findViewById(R.id.radioGroup6);
		radioGroup7 = (RadioGroup)currAct.findViewById(R.id.radioGroup7);
		radioGroup8 = (RadioGroup)currAct.findViewById(R.id.radioGroup8);
		radioGroup9 = (RadioGroup)currAct.findViewById(R.id.radioGroup9);
		radioGroup10 = (RadioGroup)currAct.findViewById(R.id.radioGroup10);
		radioGroup11 = (RadioGroup)currAct.findViewById(R.id.radioGroup11);
		radioGroup12 = (RadioGroup)currAct.findViewById(R.id.radioGroup12);
		// The buttons must be looked up before the listeners are attached and before any option is
		// checked. Each listener compares the checked id with these buttons' getId() values.
		radioButton11 = (RadioButton)currAct.findViewById(R.id.radioButton11);
		radioButton12 = (RadioButton)currAct.findViewById(R.id.radioButton12);
		radioButton13 = (RadioButton)currAct.findViewById(R.id.radioButton13);
		radioButton14 = (RadioButton)currAct.findViewById(R.id.radioButton14);
		radioButton15 = (RadioButton)currAct.findViewById(R.id.radioButton15);
		radioButton16 = (RadioButton)currAct.findViewById(R.id.radioButton16);
		radioButton21 = (RadioButton)currAct.findViewById(R.id.radioButton21);
		radioButton22 = (RadioButton)currAct.findViewById(R.id.radioButton22);
		radioButton23 = (RadioButton)currAct.findViewById(R.id.radioButton23);
		radioButton24 = (RadioButton)currAct.findViewById(R.id.radioButton24);
		radioButton25 = (RadioButton)currAct.findViewById(R.id.radioButton25);
		radioButton31 = (RadioButton)currAct.findViewById(R.id.radioButton31);
		radioButton32 = (RadioButton)currAct.findViewById(R.id.radioButton32);
		radioButton33 = (RadioButton)currAct.findViewById(R.id.radioButton33);
		radioButton34 = (RadioButton)currAct.findViewById(R.id.radioButton34);
		radioButton35 = (RadioButton)currAct.findViewById(R.id.radioButton35);
		radioButton41 = (RadioButton)currAct.findViewById(R.id.radioButton41);
		radioButton42 = (RadioButton)currAct.findViewById(R.id.radioButton42);
		radioButton43 = (RadioButton)currAct.findViewById(R.id.radioButton43);
		radioButton44 = (RadioButton)currAct.findViewById(R.id.radioButton44);
		radioButton45 = (RadioButton)currAct.findViewById(R.id.radioButton45);
		radioButton51 = (RadioButton)currAct.findViewById(R.id.radioButton51);
		radioButton52 = (RadioButton)currAct.findViewById(R.id.radioButton52);
		radioButton53 = (RadioButton)currAct.findViewById(R.id.radioButton53);
		radioButton54 = (RadioButton)currAct.findViewById(R.id.radioButton54);
		radioButton55 = (RadioButton)currAct.findViewById(R.id.radioButton55);
		radioButton61 = (RadioButton)currAct.findViewById(R.id.radioButton61);
		radioButton62 = (RadioButton)currAct.findViewById(R.id.radioButton62);
		radioButton63 = (RadioButton)currAct.findViewById(R.id.radioButton63);
		radioButton64 = (RadioButton)currAct.findViewById(R.id.radioButton64);
		radioButton65 = (RadioButton)currAct.findViewById(R.id.radioButton65);
		radioButton71 = (RadioButton)currAct.findViewById(R.id.radioButton71);
		radioButton72 = (RadioButton)currAct.findViewById(R.id.radioButton72);
		radioButton73 = (RadioButton)currAct.findViewById(R.id.radioButton73);
		radioButton74 = (RadioButton)currAct.findViewById(R.id.radioButton74);
		radioButton75 = (RadioButton)currAct.findViewById(R.id.radioButton75);
		radioButton81 = (RadioButton)currAct.findViewById(R.id.radioButton81);
		radioButton82 = (RadioButton)currAct.findViewById(R.id.radioButton82);
		radioButton83 = (RadioButton)currAct.findViewById(R.id.radioButton83);
		radioButton84 = (RadioButton)currAct.findViewById(R.id.radioButton84);
		radioButton85 = (RadioButton)currAct.findViewById(R.id.radioButton85);
		radioButton91 = (RadioButton)currAct.findViewById(R.id.radioButton91);
		radioButton92 = (RadioButton)currAct.findViewById(R.id.radioButton92);
		radioButton93 = (RadioButton)currAct.findViewById(R.id.radioButton93);
		radioButton94 = (RadioButton)currAct.findViewById(R.id.radioButton94);
		radioButton95 = (RadioButton)currAct.findViewById(R.id.radioButton95);
		radioButton101 = (RadioButton)currAct.findViewById(R.id.radioButton101);
		radioButton102 = (RadioButton)currAct.findViewById(R.id.radioButton102);
		radioButton103 = (RadioButton)currAct.findViewById(R.id.radioButton103);
		radioButton104 = (RadioButton)currAct.findViewById(R.id.radioButton104);
		radioButton105 = (RadioButton)currAct.findViewById(R.id.radioButton105);
		radioButton111 = (RadioButton)currAct.findViewById(R.id.radioButton111);
		radioButton112 = (RadioButton)currAct.findViewById(R.id.radioButton112);
		radioButton113 = (RadioButton)currAct.findViewById(R.id.radioButton113);
		radioButton114 = (RadioButton)currAct.findViewById(R.id.radioButton114);
		radioButton115 = (RadioButton)currAct.findViewById(R.id.radioButton115);
		radioButton121 = (RadioButton)currAct.findViewById(R.id.radioButton121);
		radioButton122 = (RadioButton)currAct.findViewById(R.id.radioButton122);

		// Each group gets a dedicated listener instance. Checking an option updates only that
		// question's score field.
		radioGroup1.setOnCheckedChangeListener(new RadioGroupListener1());
		radioGroup2.setOnCheckedChangeListener(new RadioGroupListener2());
		radioGroup3.setOnCheckedChangeListener(new RadioGroupListener3());
		radioGroup4.setOnCheckedChangeListener(new RadioGroupListener4());
		radioGroup5.setOnCheckedChangeListener(new RadioGroupListener5());
		radioGroup6.setOnCheckedChangeListener(new RadioGroupListener6());
		radioGroup7.setOnCheckedChangeListener(new RadioGroupListener7());
		radioGroup8.setOnCheckedChangeListener(new RadioGroupListener8());
		radioGroup9.setOnCheckedChangeListener(new RadioGroupListener9());
		radioGroup10.setOnCheckedChangeListener(new RadioGroupListener10());
		radioGroup11.setOnCheckedChangeListener(new RadioGroupListener11());
		radioGroup12.setOnCheckedChangeListener(new RadioGroupListener12());


		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Submission is blocked with a toast while any score still holds its marker. For
				// example, if questions 1 to 11 are answered but question 12 is not, num12 is
				// still 1 and the toast shows.
				if(num1 ==0 || num2 ==0 || num3 ==0 || num4 ==0 || num5 ==0 || num6 ==0 || num7 ==0 || num8 ==0 || num9 ==0 || num10 ==0 || num11 ==0 || num12 ==1) {
					CommUtils.showToast("未完成问卷，请先完成选择再提交");
				}else{
					// Range of the total: question 1 gives -10 to 5, questions 2 to 10 give 1 to 5
					// each (9 to 45 combined), question 11 gives 2 to 10, and question 12 gives 0
					// or -35. So numall runs from -34 to 60. Example: 5, then nine answers of 3,
					// then 6, then 0 adds up to 38.
					numall = num1 + num2 + num3 + num4 + num5 +num6 + num7 + num8 + num9 + num10 + num11 + num12;
					// The five bands -34..14, 15..25, 26..36, 37..47 and 48..60 cover the whole
					// reachable range without overlap, so exactly one dialog opens per submit; a
					// total of 38 lands in the fourth band.
					if(numall <= 14 && numall >= -34) {
						// Every band builds the same dialog and differs only in the message label.
						// Only a tap on the dialog's button calls sendScore, so closing the dialog
						// any other way saves nothing.
						new AlertDialog.Builder(currAct).setTitle("根据问卷调查，您的风险类型是")
								.setMessage("保守型")
								.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Converts the total to a string by concatenation, because
										// sendScore takes its value as text.
										sendScore(numall + "");
									}
								})
								.show();
					}else if(numall >= 15 && numall <= 25){
						new AlertDialog.Builder(currAct).setTitle("根据问卷调查，您的风险类型是")
								.setMessage("谨慎型")
								.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										sendScore(numall + "");

									}
								})
								.show();
					}else if(numall >= 26 && numall <= 36){
						new AlertDialog.Builder(currAct).setTitle("根据问卷调查，您的风险类型是")
								.setMessage("稳健型")
								.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										sendScore(numall + "");
									}
								})
								.show();
					}else if(numall >= 37 && numall <= 47){
						new AlertDialog.Builder(currAct).setTitle("根据问卷调查，您的风险类型是")
								.setMessage("进取型")
								.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										sendScore(numall + "");

									}
								})
								.show();
					}else if(numall >= 48 && numall <= 60){
						// The top band ends at 60, which is the highest total the listeners can
						// produce: 5 + 45 + 10 + 0.
						new AlertDialog.Builder(currAct).setTitle("根据问卷调查，您的风险类型是")
								.setMessage("激进型")
								.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										sendScore(numall + "");
									}
								})
								.show();
					}						
				}
			}
		});
	}

	protected void initEventListener() {


	}

	@Override
	public void onViewClick(View v) {
	}

	/**
	 * Question 1 scoring: options 1 and 4 both give 3, option 3 gives the top score of 5, and
	 * options 5 and 6 give -5 and -10. An id that matches no button, such as -1 when the group is
	 * cleared, leaves num1 unchanged.
	 */
	class RadioGroupListener1 implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup radioGroup1, int i) {
			if(i == radioButton11.getId()){
				num1 = -3;
			}else if(i == radioButton12.getId()){
				num1 = 3;
			}else if(i == radioButton13.getId()){
				num1 = 5;
			}else if(i == radioButton14.getId()){
				num1 = 3;
			}else if(i == radioButton15.getId()){
				num1 = -5;
			}else if(i == radioButton16.getId()){
				num1 = -10;
			}
		}
	}

	/**
	 * Questions 2 to 10 all follow this pattern: the first option scores 5, falling by one per
	 * option to 1 for the fifth. An unmatched id leaves the previous score in place.
	 */
	class RadioGroupListener2 implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup radioGroup2, int i) {
			if(i == radioButton21.getId()){
				num2 = 5;
			}else if(i == radioButton22.getId()){
				num2 = 4;
			}else if(i == radioButton23.getId()){
				num2 = 3;
			}else if(i == radioButton24.getId()){
				num2 = 2;
			}else if(i == radioButton25.getId()){
				num2 = 1;
			}
		}
	}

	/**
	 * Same 5-to-1 scale as question 2, written into num3.
	 */
	class RadioGroupListener3 implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup radioGroup3, int i) {
			if(i == radioButton31.getId()){
				num3= 5;
			}else if(i == radioButton32.getId()){
				num3 = 4;
			}else if(i == radioButton33.getId()){
				num3 = 3;
			}else if(i == radioButton34.getId()){
				num3 = 2;
			}else if(i == radioButton35.getId()){
				num3 = 1;
			}
		}
	}

	/**
	 * Same 5-to-1 scale, written into num4.
	 */
	class RadioGroupListener4 implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup radioGroup4, int i) {
			if(i == radioButton41.getId()){
				num4= 5;
			}else if(i == radioButton42.getId()){
				num4 = 4;
			}else if(i == radioButton43.getId()){
				num4 = 3;
			}else if(i == radioButton44.getId()){
				num4 = 2;
			}else if(i == radioButton45.getId()){
				num4 = 1;
			}
		}
	}

	/**
	 * Same 5-to-1 scale, written into num5.
	 */
	class RadioGroupListener5 implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup radioGroup5, int i) {
			if(i == radioButton51.getId()){
				num5= 5;
			}else if(i == radioButton52.getId()){
				num5 = 4;
			}else if(i == radioButton53.getId()){
				num5 = 3;
			}else if(i == radioButton54.getId()){
				num5 = 2;
			}else if(i == radioButton55.getId()){
				num5 = 1;
			}
		}
	}

	/**
	 * Same 5-to-1 scale, written into num6.
	 */
	class RadioGroupListener6 implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup radioGroup6, int i) {
			if(i == radioButton61.getId()){
				num6= 5;
			}else if(i == radioButton62.getId()){
				num6 = 4;
			}else if(i == radioButton63.getId()){
				num6 = 3;
			}else if(i == radioButton64.getId()){
				num6 = 2;
			}else if(i == radioButton65.getId()){
				num6 = 1;
			}
		}
	}

	/**
	 * Same 5-to-1 scale, written into num7.
	 */
	class RadioGroupListener7 implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup radioGroup7, int i) {
			if(i == radioButton71.getId()){
				num7= 5;
			}else if(i == radioButton72.getId()){
				num7 = 4;
			}else if(i == radioButton73.getId()){
				num7 = 3;
			}else if(i == radioButton74.getId()){
				num7 = 2;
			}else if(i == radioButton75.getId()){
				num7 = 1;
			}
		}
	}

	/**
	 * Same 5-to-1 scale, written into num8.
	 */
	class RadioGroupListener8 implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup radioGroup8, int i) {
			if(i == radioButton81.getId()){
				num8= 5;
			}else if(i == radioButton82.getId()){
				num8 = 4;
			}else if(i == radioButton83.getId()){
				num8 = 3;
			}else if(i == radioButton84.getId()){
				num8 = 2;
			}else if(i == radioButton85.getId()){
				num8 = 1;
			}
		}
	}

	/**
	 * Same 5-to-1 scale, written into num9.
	 */
	class RadioGroupListener9 implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup radioGroup9, int i) {
			if(i == radioButton91.getId()){
				num9= 5;
			}else if(i == radioButton92.getId()){
				num9 = 4;
			}else if(i == radioButton93.getId()){
				num9 = 3;
			}else if(i == radioButton94.getId()){
				num9 = 2;
			}else if(i == radioButton95.getId()){
				num9 = 1;
			}
		}
	}

	/**
	 * Same 5-to-1 scale, written into num10, the last question on this scale.
	 */
	class RadioGroupListener10 implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup radioGroup10, int i) {
			if(i == radioButton101.getId()){
				num10= 5;
			}else if(i == radioButton102.getId()){
				num10 = 4;
			}else if(i == radioButton103.getId()){
				num10 = 3;
			}else if(i == radioButton104.getId()){
				num10 = 2;
			}else if(i == radioButton105.getId()){
				num10 = 1;
			}
		}
	}

	/**
	 * Question 11 weighs double the usual scale, giving 10, 8, 6, 4 and 2 for options one to five.
	 * So it alone can shift the total by up to 8.
	 */
	class RadioGroupListener11 implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup radioGroup11, int i) {
			if(i == radioButton111.getId()){
				num11= 10;
			}else if(i == radioButton112.getId()){
				num11 = 8;
			}else if(i == radioButton113.getId()){
				num11 = 6;
			}else if(i == radioButton114.getId()){
				num11 = 4;
			}else if(i == radioButton115.getId()){
				num11 = 2;
			}
		}
	}

	/**
	 * Question 12 has two options, scoring 0 or -35. Choosing -35 lowers the highest reachable
	 * total from 60 to 25 and the lowest from 1 to -34.
	 */
	class RadioGroupListener12 implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup radioGroup12, int i) {
			if(i == radioButton121.getId()){
				num12= 0;
			}else if(i == radioButton122.getId()){
				num12 = -35;
			}
		}
	}

	/**
	 * The total arrives as text in processType. Shows the loading dialog, then asks the account
	 * manager to save the survey, with a callback that handles success, a rejected save and a
	 * failed call. If the save does not succeed, the activity stays open with the answers intact,
	 * so the user can submit again.
	 */
	private void sendScore(String processType){

		loadingDialog.show(R.string.home_loading);

		NorsaLorManagerFactory.getAccountManager().saveSurvey(processType, new ICallBack() {
			@Override
			public void onSuccess(Object... object) {
				// Treats the first callback argument as a ResultVo. On success it shows a
				// confirmation toast and finishes the screen through finishDataActivity. Otherwise
				// it shows the returned resultMessage and leaves the screen open.
				ResultVo resultVo = (ResultVo) object[0];
				if (resultVo.success) {
					CommUtils.showToast("提交成功");
					currAct.finishDataActivity();
				} else {
					CommUtils.showToast(resultVo.resultMessage);
				}

				// MSG_CLOSE is sent on both the success and failure paths, so its handler runs
				// whatever the outcome.
				if (mainHandler != null)
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
			}

			@Override
			public void onFailed(Object... object) {
				// Closes the loading dialog before showing the network-error string resource. If
				// mainHandler is null, the close is skipped but the toast still appears.
				if (mainHandler != null)
					mainHandler.sendEmptyMessage(LoadingDialog.MSG_CLOSE);
				CommUtils.showToast(currAct.getResources().getString(R.string.home_interneterror));
			}
		});
	}

}
