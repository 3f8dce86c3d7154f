/*
 * Lists courses of one type from the local CourseDao, then asks the server for that type's
 * courses. When they arrive, they are saved and handler message 201 rebuilds the list; message
 * 202, sent on resume, only redraws it. The course type decides what the header button does: a
 * numbered action, or a keyword filter whose choice narrows the DAO query. A course with a
 * negative state opens a video ad, and when the ad completes the course state is set to 0 both in
 * memory and in the database. The data list is shared with the adapter and published as
 * Data.courses, so it is refilled in place rather than replaced.
 */
package cn.quavotia.activity.study;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.activity.quiz.FreePaintintActivity;
import cn.quavotia.ad.video.VideoAdListener;
import cn.quavotia.ad.video.VideoAdManager;
import cn.quavotia.adapter.StudyListAdapter;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.DataInterface;
import cn.quavotia.api.EmptyCallback;
import cn.quavotia.component.CourseActionsPopup;
import cn.quavotia.component.CourseFilterPopup;
import cn.quavotia.data.Data;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.utils.CourseUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OnlineCourseListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	protected CourseDao courseDao;
	protected StudyListAdapter adapter;
	protected List<Course> data;
	protected int type = 0;
	protected int genre;
	protected CourseType courseType;
	protected ProgressDialog dialog;
	private int action = 0;
	private String keyword;
	private VideoAdManager videoAdManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		courseDao = CourseDao.getInstance(getApplicationContext());
		// The type defaults to 1. The genre is not read here but is used by the sub-course
		// subclass.
		type = this.getIntent().getIntExtra("param_1_", 1);
		genre = this.getIntent().getIntExtra("param_2_", 0);
		courseType = courseDao.getCourseType(type);
		if(courseType!=null){
			action = courseType.getActions();
		}
		setAction(action);
		initCourse();
		videoAdManager = new VideoAdManager(this, videoLoadListener);
		videoAdManager.load();
	}
	
	public void setAction(int action){
		this.action = action;
		Button btnAction = (Button) findViewById(R.id.btn_show_actions);
		// The button starts hidden and is shown only when the type defines actions or keywords.
		btnAction.setVisibility(View.GONE);
		if(this.courseType == null){
			return;
		}
		if(this.courseType.getActions() > 0){
			btnAction.setVisibility(View.VISIBLE);
			if(action==1){
				btnAction.setText(R.string.course_action_image);
			} else if(action==2){
				btnAction.setText(R.string.course_action_word);
			} else if(action==3){
				btnAction.setText(R.string.course_action_study);
			} else if(action==4){
				btnAction.setText(R.string.course_action_paint);
			}
		} else if(!StringUtils.isEmpty(this.courseType.getKeywords())){
			btnAction.setVisibility(View.VISIBLE);
			// Keywords have the form "label=opt1#opt2#…", and the text before '=' becomes the
			// button label. For example, "Grade=All#One#Two" shows "Grade".
			btnAction.setText(this.courseType.getKeywords().split("=")[0]);
		}
	}
	
	public void showActions(View view){
		if(action > 0){
			// Action 4 opens the painting screen directly. Any other positive action opens the
			// actions popup, anchored at the button.
			if(action == 4){
				startActivity(new Intent(this, FreePaintintActivity.class));
			} else {
				new CourseActionsPopup(this, action).showPopupWindow(this.findViewById(R.id.btn_show_actions));
			}
		} else if(this.courseType == null){
			return ;
		} else if(!StringUtils.isEmpty(this.courseType.getKeywords())){
			List<String> data = Arrays.asList(this.courseType.getKeywords().split("=")[1].split("#"));
			new CourseFilterPopup<String>(this, data, (title, index) -> {
				// Option 0 clears the filter, so the first option should mean "all". Any other
				// option filters by its own text, and the button then shows the chosen title.
				if(index == 0){
					keyword = null;
				} else {
					keyword = title;
				}
				Button btnAction = (Button) findViewById(R.id.btn_show_actions);
				if(btnAction != null){
					btnAction.setText(title);
				}
				showCourse();
			}).showPopupWindow(this.findViewById(R.id.btn_show_actions));
		}
	}
	
	View.OnClickListener onFavClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The favourite button's tag carries the course id as text. A tap toggles the local
			// flag, and the server is told only when a course is favourited.
			int courseId = Integer.parseInt(v.getTag().toString());
			Course course = courseDao.getCourse(courseId);
			if(course.getFav() > 0){
				courseDao.favCourse(courseId, 0);
			} else{
				courseDao.favCourse(courseId, 1);
				RetrofitUtils.buildDataServer().create(DataInterface.class)
				.getCoursesFav(courseId).enqueue(new EmptyCallback());
			}
			adapter.notifyDataSetChanged();
		}
	};

	public void showCourse(){
		// The list instance is kept because the adapter and Data.courses both hold it.
		if(data == null){
			data = new ArrayList<>();
		} else {
			data.clear();
		}
		data.addAll(courseDao.getCourseByType(type,keyword));
		Data.courses = data;
		// The adapter is created only on the first call. initCourse attaches it to the ListView
		// afterwards, so showCourse must run before setAdapter.
		if(adapter == null){
			adapter = new StudyListAdapter(this, data, onFavClick);
		} else {
			adapter.notifyDataSetChanged();
		}
		this.setHeaderText(courseType!=null?courseType.getName():"");
	}

	private void initCourse(){
		showCourse();
		ListView list = (ListView) findViewById(R.id.course_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		queryCourse();
	}
	
	protected void queryCourse(){
		RetrofitUtils.buildDataServer().create(DataInterface.class)
		.getCoursesByFolder(type).enqueue(new QuavotiaCallback<List<Course>>(){
			@Override
			public void onSuccess(List<Course> data) {
				courseDao.saveUnempty(data);
				// Reloading goes through the handler, so showCourse runs from handleMsg rather
				// than inside the callback.
				hd.sendEmptyMessage(201);
			}
		});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		hd.sendEmptyMessage(202);
		videoAdManager.onResume();
	}

	@Override
	public void onPause(){
		super.onPause();
		videoAdManager.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Course course = data.get(position);
		// A negative state marks a locked course. Its id goes to the ad manager, which hands it
		// back through onComplete.
		if(course.getState() < 0){
			videoAdManager.show(course.getId());
			return;
		}
		CourseUtils.showCourse(this, course, action);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_course_list;
	}
	
	protected VideoAdListener videoLoadListener = new VideoAdListener() {
		@Override
		public void onReady() {
		}

		@Override
		public void onComplete(int courseId) {
			Course course = null;
			// The course is looked up in the visible list first so the displayed object changes;
			// the database is the fallback.
			for(Course c : OnlineCourseListActivity.this.data){
				if(c.getId() == courseId){
					course = c;
					break;
				}
			}
			if(course == null){
				course = CourseDao.getInstance(getApplicationContext()).getCourse(courseId);
			}
			if(course == null){
				return ;
			}
			course.setState(0);
			CourseDao.getInstance(getApplicationContext()).updateCourseState(course.getId(), 0);
			adapter.notifyDataSetChanged();		
		}
	};

	@Override
	public void handleMsg(Message msg) {
		super.handleMsg(msg);
		// Every message closes any open progress dialog before it is handled.
		closeDialog();
		switch (msg.what) {
		case 202:
			adapter.notifyDataSetChanged();
			break;
		case 201:
			showCourse();
			break;
		default:
			break;
		}
	}
}
