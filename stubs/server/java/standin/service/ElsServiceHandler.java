/*
 * Part of the open-platform server stand-in: the course service (ElsService).
 */
package standin.service;

import standin.Call;

public class ElsServiceHandler {

    /** getCourseRate(): the corp's completion rate (percent) */
    public Object getCourseRate(Call c) {
        return HomeServiceHandler.corp(c).get("courseRate");
    }
}
