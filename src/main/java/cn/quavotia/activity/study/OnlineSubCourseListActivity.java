/*
 * Reuses the parent course list screen, but shows the sub-courses of the course whose id arrived
 * as the genre ("param_2_") and refreshes them from the server by that id. The parent class's flow
 * is unchanged: the DAO fills the shared list, the server result is saved, and message 201 calls
 * this showCourse again.
 */
package cn.quavotia.activity.study;

import cn.quavotia.adapter.StudyListAdapter;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.DataInterface;
import cn.quavotia.data.Data;
import cn.quavotia.model.data.Course;
import cn.quavotia.utils.RetrofitUtils;

import java.util.ArrayList;
import java.util.List;

public class OnlineSubCourseListActivity extends OnlineCourseListActivity {

	@Override
	public void showCourse(){
		if(data == null){
			data = new ArrayList<>();
		} else {
			data.clear();
		}
		data.addAll(courseDao.findSubCourse(genre));
		Data.courses = data;
		if(adapter == null){
			adapter = new StudyListAdapter(this, data, onFavClick);
		} else {
			adapter.notifyDataSetChanged();
		}
		// The header takes the parent course's name, and stays blank when that course is not in
		// the local database.
		Course parentCourse = courseDao.getCourse(genre);
		this.setHeaderText(parentCourse!=null?parentCourse.getName():"");
	}

	@Override
	protected void queryCourse() {
		RetrofitUtils.buildDataServer().create(DataInterface.class)
		.getCoursesByGenre(genre).enqueue(new QuavotiaCallback<List<Course>>(){
			@Override
			public void onSuccess(List<Course> data) {
				courseDao.saveUnempty(data);
				hd.sendEmptyMessage(201);
			}
		});
	}
}
