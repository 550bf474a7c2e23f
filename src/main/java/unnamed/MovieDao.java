package unnamed;

import com.selronex.daolib.operating.Movie;

import java.util.List;

/**
 * Drafts and exported movies in the Movie table; MovieDao_Impl is its Room implementation.
 */
public interface MovieDao {

    void insert(Movie movie);

    void delete(Movie movie);

    List<Movie> getAll();
}
