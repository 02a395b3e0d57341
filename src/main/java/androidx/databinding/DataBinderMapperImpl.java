package androidx.databinding;

/**
 * The mapper that DataBindingUtil looks up: merges the app's generated mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.mivevio.live.DataBinderMapperImpl());
  }
}
