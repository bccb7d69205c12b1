package norg.javiki;

public class ClassName {

    /** The simple name of the class whose code calls this. */
    public static String CALLED_CLASS_NAME() {
        String name = new Throwable().getStackTrace()[1].getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
