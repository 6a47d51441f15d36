/*
 * Spring Data repository for favorite-application links: it inherits CRUD by id and the custom add
 * and remove operations, and derives lookups by IUP alone and by IUP with application.
 */
package ch.vd.shared.iam.model.application;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UsersFavoriteApplicationsRepository extends CrudRepository<UsersFavoriteApplications, Long>,
                                                             UsersFavoriteApplicationsCustomRepository {


    List<UsersFavoriteApplications> findByIup(final String iup);

    UsersFavoriteApplications findByIupAndIamApplication(final String iup, final IamApplication iamApplication);

}
