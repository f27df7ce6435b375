/*
 * Builds a scrolling list of driving-rule themes, each followed by touchable part rows that show a
 * ThemeProgress bar filled from per-theme, per-part answer statistics read from DB. Touching a
 * part row loads that part's questions and opens act_paper; the row's "theme-part" tag is kept in
 * lastPaper. When the activity resumes, invalidate() uses lastPaper to refresh only that part's
 * bar. onCreate must run first, since it sets db, the colours and the view ids that onTouch and
 * invalidate rely on.
 */
package pdd.app.y2016;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class act_paperlist_theme extends Activity implements View.OnTouchListener{
	
    private DB					db;
    private	String				lastPaper = "";
    private static int			GREY;
    private static int			WHITE;
    private AdView   			mAdView;

    /**
     * Each entry holds the theme name, then its number of parts, then the question count of each
     * part. For example, the "Дорожные знаки" entry has "6" followed by six "20"s, which gives six
     * part rows of 20 questions each.
     */
    private String[][] themes = {
    		  {"Общие положения","2","20","5"}
     		, {"Общие обязанности водителей и пассажиров","1","15"}
    		, {"Применение специальных сигналов","1","7"}
     		, {"Дорожные знаки","6","20","20","20","20","20","20"}
     		, {"Дорожная разметка","2","20","20"}
    		, {"Сигналы светофора и регулировщика","2","20","13"}
    		, {"Применение аварийной сигнализации и знака аварийной остановки","1","9"}
    		, {"Начало движения, маневрирование","6","20","20","20","20","20","11"}
    		, {"Расположение транспортных средств на проезжей части","2","20","4"}
    		, {"Скорость движения","1","16"}
    		, {"Обгон и встречный разъезд","2","20","20"}
    		, {"Остановка и стоянка","2","20","20"}
    		, {"Проезд перекрестков","6","20","20","20","20","20","20"}
    		, {"Пешеходные переходы и остановки маршрутных транспортных средств","1","3"}
    		, {"Движение через железнодорожные пути","1","10"}
    		, {"Движение по автомагистралям","1","13"}
    		, {"Движение в жилых зонах","1","5"}
    		, {"Приоритет маршрутных транспортных средств","1","9"}
    		, {"Пользование внешними световыми приборами","2","20","3"}
    		, {"Буксировка механических транспортных средств","1","7"}
    		, {"Учебная езда","1","1"}
    		, {"Перевозка людей","1","5"}
    		, {"Перевозка грузов","1","3"}
    		, {"Дополнительные требования к движению велосипедистов","1","1"}
    		, {"Неисправности и условия, при которых запрещается эксплуатация транспортных средств","2","20","20"}
    		, {"Основы безопасности дорожного движения","3","20","20","7"}
    		, {"Оказание первой медицинской помощи","1","20"}
    		, {"Ответственность водителя","1","13"}
  };
  
   
  @Override
  protected void onResume(){
	  super.onResume();
	  if (mAdView != null) {
	      mAdView.resume();
	    }
	  // An empty lastPaper means no part has been opened yet, so there is no bar to refresh.
	  if(!lastPaper.equals(""))invalidate();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.act_paperlist);
	  
	  // These colours are static and set only here; onTouch uses them for press feedback.
	  GREY = Style.getColor(this,"GREY");
	  WHITE = Style.getColor(this,"WHITE");
	  
	  TextView txt_title= (TextView) findViewById(R.id.txt_title);
	  txt_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,Style.getTextSize(this,R.dimen.txt_14sp));
	  txt_title.setText(getString(R.string.paperlist_theme_title));
	  
	  TableLayout  tableLayout = (TableLayout)findViewById(R.id.tbl_paperlist);
	  TableRow.LayoutParams params = new TableRow.LayoutParams(
		        TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
	  Boolean night_mode = false;
	  // TEXT_WHITE starts at 0 so it is definitely assigned for the compiler; it is read only when
	  // night_mode is true.
	  int BG_COLOR, TEXT_WHITE = 0;
  	  SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
  	  if(sPref.getBoolean("night_mode", false)){
  		  night_mode = true;
  		  BG_COLOR = Style.getColor(this,"BG_COLOR");
  		  TEXT_WHITE = Style.getColor(this,"TEXT_WHITE");
  	  	  tableLayout.setBackgroundColor(BG_COLOR);
  	  	  txt_title.setTextColor(TEXT_WHITE);
  	  	  txt_title.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_night));
  	  	  ScrollView sw2=(ScrollView)findViewById(R.id.scrollView2);
  	  	  sw2.setBackgroundDrawable(getResources().getDrawable(R.drawable.paper_gradient_night));
  	  }
 	  
 	  db = DB.getInstance(this);
 	  // stat is indexed [theme - 1][part - 1], and each cell supplies two ints to
 	  // ThemeProgress.setValue. Its dimensions must cover every theme and part listed in themes.
 	  int[][][] stat = db.get_theme_answers_stat();
 	  // pos is the 1-based theme number shown in the text, tags and view ids.
 	  int pos = 0;
 	  
 	  for (String[] theme : themes) {
 		  pos = pos + 1;
 		  TableRow tableRow = new TableRow(this);
 		  tableRow.setPadding(8, 32, 2, 2);
 		  params.weight = 2;
 		  TextView txt_theme = new TextView(this);
 		  txt_theme.setLayoutParams(params);
 		  if(night_mode){
 			  txt_theme.setTextColor(TEXT_WHITE);
 		  }
 		  else{
 			  txt_theme.setTextColor(Color.parseColor("#333333"));
 		  }
  		  
 		  txt_theme.setTextSize(TypedValue.COMPLEX_UNIT_PX,Style.getTextSize(this,R.dimen.txt_12sp));
 		  txt_theme.setText(pos + ". " + theme[0]);
 		  tableRow.addView(txt_theme);
 		  tableLayout.addView(tableRow);
 		  // theme[1] holds the number of parts, followed by the question count of each part
 		  for(int i = 1; i < Integer.parseInt(theme[1]) + 1; i++){
 	 		  TableRow partRow = new TableRow(this);
 	 		  partRow.setPadding(32, 4, 4, 4);
 	  		  partRow.setWeightSum(2);
 	  		  // A tag such as "4-3" means theme 4, part 3; onTouch splits it on "-".
 	  		  partRow.setTag(pos + "-" + i);
 		  	  params.weight = 1;
 		  	  TextView txt_part = new TextView(this);
 		  	  txt_part.setTextSize(TypedValue.COMPLEX_UNIT_PX,Style.getTextSize(this,R.dimen.txt_12sp));
 		  	  txt_part.setText("Часть " + i);
 		  	  txt_part.setLayoutParams(params);
   		  	  if(night_mode){
 			  	  txt_part.setTextColor(Color.parseColor("#888888"));
 		  	  }
 		  	  partRow.addView(txt_part);
  		  	  ThemeProgress prg = new ThemeProgress(this);
  		  	  // view id encodes theme number and part, used again in invalidate()
 		  	  prg.setId(pos * 10 + i);
 		  	  prg.setLayoutParams(params);
 		  	  prg.setBackgroundResource(R.drawable.theme_progress);
 		  	  // The question count for part i sits at index 1 + i, because index 1 holds the
 		  	  // number of parts.
 		  	  int count = Integer.parseInt(theme[1 + i]);
 		  	  prg.setCount(count);
 		  	  prg.setValue(stat[pos - 1][i - 1][0], stat[pos - 1][i - 1][1]);
 		  	  partRow.addView(prg);
 		  	  partRow.setOnTouchListener(this);
 		  	  tableLayout.addView(partRow);
 		  }	  
 	  }
 	if(!"free".equals("paid")) {
 	    // mAdView is assigned only here, which is why the lifecycle methods check it for null.
 	    mAdView = (AdView) findViewById(R.id.adView);
 	    AdRequest adRequest = new AdRequest.Builder().build();
 	    mAdView.loadAd(adRequest); 		
 	}

  }
  
  @Override
  public void onPause() {
    if (mAdView != null) {
      mAdView.pause();
    }
    super.onPause();
  }

  @Override
  public void onDestroy() {
    if (mAdView != null) {
      mAdView.destroy();
    }
    super.onDestroy();
  }

  /**
   * Every event stores the row's tag in lastPaper. On release, the theme and part strings from the
   * tag select that part's questions, which go to act_paper together with the tag.
   */
  public boolean onTouch(View v, MotionEvent event) {
	  String tag = (String) v.getTag();
	  lastPaper = tag;
	  String[] arr = tag.split("-");
	  switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	    	v.setBackgroundColor(GREY);
	      break;
	    case MotionEvent.ACTION_UP:
			v.setBackgroundColor(WHITE);
			Intent intent = new Intent(this, act_paper.class);
			ArrayList<Question> questions = db.select_theme(arr[0], arr[1]);
			intent.putExtra("questions", questions);
			intent.putExtra("theme", lastPaper);
			startActivity(intent);
	     break;
	    case MotionEvent.ACTION_CANCEL:
			v.setBackgroundColor(WHITE);
	     break;
	  }
	  // Returning true keeps the gesture after ACTION_DOWN, so the UP and CANCEL events reach this
	  // listener.
	  return true;
  }  

  /**
   * The whole stat array is read again, but only the bar of the last opened part is updated.
   */
  private void invalidate(){
	  int[][][]	stat = db.get_theme_answers_stat();
	  String[] arr = lastPaper.split("-");
	  int pos = Integer.parseInt(arr[0]);
	  int i = Integer.parseInt(arr[1]);
	  // For lastPaper "4-3", this looks up view id 43 and reads stat[3][2]. Because a theme has at
	  // most six parts, the ids stay distinct.
	  ThemeProgress prg = (ThemeProgress) findViewById(pos * 10 + i);
	  prg.setValue(stat[pos - 1][i - 1][0], stat[pos - 1][i - 1][1]);
  }
  
}
