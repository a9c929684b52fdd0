/*
 * Part of the replacement backend (stubs/server): the catalogue it shares with the app's bundled
 * database src/main/res/raw/bxbwapp.db (same codes and names): subjects, places, schools, jobs.
 */
package bxbw.server;

final class Catalogue {

    private Catalogue() {
    }

    /** code, name, parent code, parent name. */
    static final String[][] SUBJECTS = {
            {"S100", "数据", "S01", "理工"}, {"S110", "高等数学", "S01", "理工"},
            {"S120", "大学物理", "S01", "理工"}, {"S130", "计算机", "S01", "理工"},
            {"S200", "英语", "S02", "语言"}, {"S210", "日语", "S02", "语言"},
            {"S220", "大学语文", "S02", "语言"},
            {"S400", "考研", "S03", "考试"}, {"S500", "考证", "S03", "考试"},
            {"S410", "四六级", "S03", "考试"},
            {"S300", "其他", "S04", "综合"}, {"S310", "经济管理", "S04", "综合"},
            {"S320", "生活", "S04", "综合"}};

    /** code, name (their parent is "0"). */
    static final String[][] PROVINCES = {
            {"44", "广东省"}, {"42", "湖北省"}, {"32", "江苏省"}, {"33", "浙江省"}};

    /** code, name, province code. */
    static final String[][] CITIES = {
            {"4401", "广州市", "44"}, {"4403", "深圳市", "44"}, {"4404", "珠海市", "44"},
            {"4201", "武汉市", "42"}, {"4205", "宜昌市", "42"},
            {"3201", "南京市", "32"}, {"3202", "无锡市", "32"}, {"3205", "苏州市", "32"},
            {"3301", "杭州市", "33"}, {"3302", "宁波市", "33"}};

    /** code, name, province code: the app lists a province's universities. */
    static final String[][] SCHOOLS = {
            {"10558", "中山大学", "44"}, {"10561", "华南理工大学", "44"},
            {"10486", "武汉大学", "42"}, {"10487", "华中科技大学", "42"},
            {"10284", "南京大学", "32"}, {"10286", "东南大学", "32"},
            {"10335", "浙江大学", "33"}};

    static final String[][] OCCUPATIONS = {
            {"01", "学生"}, {"02", "老师"}, {"03", "在职人士"}, {"04", "其他"}};

    /** The row whose code is given, or null. */
    static String[] find(String[][] table, String code) {
        for (String[] row : table) {
            if (row[0].equals(code)) {
                return row;
            }
        }
        return null;
    }

    /** The name for a code, or "" when the code is unknown. */
    static String name(String[][] table, String code) {
        String[] row = find(table, code);
        return row == null ? "" : row[1];
    }
}
