// Build tool: rewrites an AAR written for the old support library to AndroidX (used by tools/aapt.sh).
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.*;
import java.io.File;
import java.util.*;
public class Jetify {
  public static void main(String[] a) {
    Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
    p.transform(Collections.singleton(new FileMapping(new File(a[0]), new File(a[1]))), false);
  }
}
